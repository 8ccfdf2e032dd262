/*
 * Robolectric tests on the runtime application. They check that it installs the crash handler and
 * logs its attach, create and init steps in that order. They also check that repeated attaching
 * passes a crash on exactly once, and that component callbacks reach a wrapped
 * Brasaria_Application.
 */
package brasaria.android.channels.Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.application.Brasaria_Application;
import brasaria.android.c.Brasaria_CrashHandler;

@RunWith(RobolectricTestRunner.class)
public class Brasaria_Channels_ApplicationTest {

	/**
	 * Joins every captured log message, one per line, so indexOf can compare where each marker
	 * appears.
	 */
	private static String log() {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}

	@Test
	public void start() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof Brasaria_Channels_Application);
		assertSame(Brasaria_CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		String log = log();
		int attach = log.indexOf("Brasaria_Channels_Application, attachBaseContext");
		int create = log.indexOf("Brasaria_Channels_Application, onCreate");
		// A missing marker fails this check: indexOf gives -1, which breaks either 0 <= attach or
		// the ordering. The whole log is the failure message.
		assertTrue(log, 0 <= attach && attach < create && create < log.indexOf("Brasaria_Channels_Application, Init"));
	}

	@Test
	public void crash() throws Exception {
		List<Throwable> handed = new ArrayList<>();
		// A recording lambda becomes the default first, so the crash handler remembers it as the
		// handler to pass crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed.add(ex));
		Application app = RuntimeEnvironment.getApplication();
		Brasaria_Channels_Application.Brasaria_attachBaseContext(app, app);
		// Attaching a second time must not make the handler chain to itself, so the crash still
		// arrives only once below.
		Brasaria_Channels_Application.Brasaria_attachBaseContext(app, app);
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		// Waiting for the thread to end ensures the handler has run before the assertions.
		thread.join();
		assertEquals(1, handed.size());
		assertTrue(log().contains("IllegalStateException: boom"));
	}

	@Test
	public void wrapped() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The wrapped application sits in a private field, so reflection reads it.
		Field field = Brasaria_Channels_Application.class.getDeclaredField("mBaseApplication");
		field.setAccessible(true);
		Brasaria_Application base = (Brasaria_Application) field.get(app);
		assertSame(app, base.getBaseContext());
		List<Object> got = new ArrayList<>();
		ComponentCallbacks2 callbacks = new ComponentCallbacks2() {
			public void onConfigurationChanged(Configuration config) {
				got.add(config);
			}

			public void onLowMemory() {
				got.add("low");
			}

			public void onTrimMemory(int level) {
				got.add(level);
			}
		};
		base.registerComponentCallbacks(callbacks);
		// The callbacks are registered on both objects, so every event is expected twice.
		app.registerComponentCallbacks(callbacks);
		Configuration config = new Configuration();
		int level = ComponentCallbacks2.TRIM_MEMORY_COMPLETE;
		app.onConfigurationChanged(config);
		app.onLowMemory();
		app.onTrimMemory(level);
		// Each event reaches both registrations before the next event fires, giving pairs in call
		// order: config, config, then "low" twice, then the trim level twice.
		assertEquals(List.of(config, config, "low", "low", level, level), got);
	}
}
