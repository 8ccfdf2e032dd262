/*
 * Makes this Application a wrapper that builds a second Application, named by a fixed class name,
 * by reflection and passes its lifecycle calls on to it. In attachBaseContext it sets up the crash
 * handler, creates the wrapped instance, hands it this wrapper through setApplication, and calls
 * its attachBaseContext. The later callbacks pass on only when that instance exists. Every
 * reflective failure is logged and swallowed, so the wrapper keeps running on its own.
 */
package brasaria.android.channels.Info;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.lang.reflect.Method;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Channels_Application extends Application {

	/**
	 * Fully qualified name given to Class.forName; every reflective lookup on the wrapped object
	 * searches this class.
	 */
	private static final String Our_Application_Name = "brasaria.android.application.Brasaria_Application";
	/**
	 * Stays null when loading or construction fails, and then every forwarding step is skipped.
	 */
	private Application mBaseApplication;
	
	@Override
	public void onCreate() {
	    super.onCreate();
	    Logs.i("msg", "Brasaria_Channels_Application, onCreate");
	    if(this.mBaseApplication!=null){
	    	// This runs after attachBaseContext has had its chance to fill the field, and before
	    	// Init.
	    	this.mBaseApplication.onCreate();
	    }
	    Init(this);
	}
	
	@Override
	protected void attachBaseContext(Context base){
		  super.attachBaseContext(base);
		  Logs.i("msg", "Brasaria_Channels_Application, attachBaseContext");
		  // Sets up the crash handler with this wrapper as its context; the else branch below sets
		  // it up again with the raw base context.
		  Brasaria_attachBaseContext(this,this);
		  // Load the wrapped application by reflection and forward lifecycle calls to it
		  if(this.mBaseApplication==null){
			  this.mBaseApplication = (Application)init_Application(Our_Application_Name,"setApplication",new Class<?>[] { Application.class },this);
		  }
		  if(this.mBaseApplication!=null){
			  
			  // The wrapped application gets this wrapper, not base, as its context.
			  Application_invoke(this.mBaseApplication,Our_Application_Name,"attachBaseContext",new Class<?>[]{Context.class},this);
		  }else{
			  Brasaria_attachBaseContext(this,base);
		  }
	}
	
	@Override
	public void onTerminate(){
		// Each lifecycle callback is forwarded only when a wrapped application exists. The
		// configuration and memory callbacks first reach the callbacks registered on this wrapper.
		if(this.mBaseApplication!=null){
		    this.mBaseApplication.onTerminate();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		if(this.mBaseApplication!=null){
			this.mBaseApplication.onConfigurationChanged(newConfig);
		}
	}
	
	@Override
	public void onLowMemory(){
		super.onLowMemory();
		if(this.mBaseApplication!=null){
			this.mBaseApplication.onLowMemory();
		}
	}
	
	@Override
	public void onTrimMemory (int level){
		super.onTrimMemory(level);
		if(this.mBaseApplication!=null){
			this.mBaseApplication.onTrimMemory(level);
		}
	}
	
	/**
	 * Only logs; it is called last in onCreate.
	 */
	public static void Init(Context con) {
		Logs.i("msg", "Brasaria_Channels_Application, Init");
	}
	
	public static void Brasaria_attachBaseContext(Application app,Context base){
		Logs.i("msg", "Brasaria_Channels_Application, Brasaria_attachBaseContext");
		Brasaria_CrashHandler.getInstance().init(base);
	}
	
	private Object init_Application(String classname,String MethodName,Class<?> []parameterTypes,Object ...args){
		Class<?> ClassObj=null;
		Object base_Application=null;
		try {
			ClassObj = Class.forName(classname);
			if(ClassObj!=null){
				// newInstance needs an accessible no-argument constructor; if it fails, null is
				// returned.
				base_Application = ClassObj.newInstance();
				// If setApplication fails, Application_invoke swallows the exception and the
				// instance is still returned.
				Application_invoke(base_Application,classname,MethodName,parameterTypes,args); 
			}
		} catch (InstantiationException e) {
			Logs.i("info", " Brasaria_Channels_Application base InstantiationException e = "+e.getMessage());
		} catch (IllegalAccessException e) {
			Logs.i("info", " Brasaria_Channels_Application base IllegalAccessException e = "+e.getMessage());
		} catch (ClassNotFoundException e) {
			Logs.i("info", " Brasaria_Channels_Application base ClassNotFoundException e = "+e.getMessage());
		}catch (Exception e) {
			Logs.i("info", " Brasaria_Channels_Application base Exception e = "+e.getMessage());
		}
		return base_Application;
	}
 
	private void Application_invoke(Object base_Application,String classname,String MethodName,Class<?> []parameterTypes,Object ...args) {

		Class<?> ClassObj=null;
		try {
			ClassObj = Class.forName(classname);
			if(ClassObj!=null){
				     // getMethod finds only public methods whose parameter types match exactly; a
				     // missing method throws and is caught below.
				     Method method = ClassObj.getMethod(MethodName,parameterTypes); 
				       Log.i("info", " Brasaria_Channels_Application Application_invoke init_Application = "+base_Application); 
					 if(base_Application!=null){
						 // An exception thrown inside the target arrives wrapped and reaches the
						 // generic handler, which logs only its message.
						 method.invoke(base_Application,args); 
					 }
			}
		}catch (IllegalAccessException e) {
			Log.i("info", " Brasaria_Channels_Application Application_invoke IllegalAccessException e = "+e.getMessage());
		} 
		catch (ClassNotFoundException e) {
			Log.i("info", " Brasaria_Channels_Application Application_invoke ClassNotFoundException e = "+e.getMessage());
		}catch (Exception e) {
			Log.i("info", " Brasaria_Channels_Application Application_invoke Exception e = "+e.getMessage());
		}
		
	}
	
}
