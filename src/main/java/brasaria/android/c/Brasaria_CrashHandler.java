/*
 * Process-wide uncaught-exception handler kept as one shared instance. init records a context and
 * installs the instance as the default handler. Each crash is then logged with package name,
 * thread name and stack trace, and passed on to the handler that was the default before it.
 */
package brasaria.android.c;

import android.content.Context;
import android.util.Log;

import brasaria.tools.android.logs.Logs;

public class Brasaria_CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final Brasaria_CrashHandler mInstance = new Brasaria_CrashHandler();
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static Brasaria_CrashHandler getInstance() {
		return mInstance;
	}

	public void init(Context context) {
		// uncaughtException reads this context, so init must run before any crash reaches this
		// handler.
		this.mContext = context;
		// A second init keeps the handler remembered first, so that a crash never loops.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logs.i("crash", this.mContext.getPackageName() + ", thread " + thread.getName() + "\n" + Log.getStackTraceString(ex));
		// With no earlier default handler, the crash is only logged.
		if (this.mDefaultHandler != null) {
			this.mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
