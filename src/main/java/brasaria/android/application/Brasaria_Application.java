/*
 * Application subclass that can hold a reference to another Application and hands its base context
 * straight to the platform.
 */
package brasaria.android.application;

import android.app.Application;
import android.content.Context;

public class Brasaria_Application extends Application {

	private Application mApplication;

	public void setApplication(Application app) {
		this.mApplication = app;
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}
}
