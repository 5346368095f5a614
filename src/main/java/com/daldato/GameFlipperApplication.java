/*
 * Serves as the process-wide application object. The constructor publishes the instance to a
 * static field so get() can reach it from anywhere. The getters create the Volley request queue,
 * the private preferences and the action logger on first use, then hand back that same object on
 * later calls. onCreate starts ACRA crash reporting, which the annotation sets to show a toast.
 */
package com.daldato;

import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.daldato.utils.ActionLogger;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(mailTo = "crash-reports@mail.example;",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text)
public class GameFlipperApplication extends MultiDexApplication {

    private RequestQueue mRequestQueue;

    private SharedPreferences sharedPreferences;
    private ActionLogger actionLogger;

    /**
     * Set in the constructor, so it is non-null once the framework has created the application;
     * get() only returns it.
     */
    protected static GameFlipperApplication instance;

    public GameFlipperApplication() {
        instance = this;
    }

    public static synchronized GameFlipperApplication get() {
        return instance;

    }

    public RequestQueue getRequestQueue() {

        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Start crash reporting
        try {
            ACRA.init(this);

        } catch (Exception e) {
            // If ACRA fails to start, the app keeps running and only shows the exception message.
            Toast.makeText(this, "Exception " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public SharedPreferences getSharedPreferences(){

        if(sharedPreferences == null){
            // The preferences file is named after the app_name string, so changing that resource
            // makes every reader see a different file.
            sharedPreferences = this.getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public ActionLogger getActionLogger(){
        if(actionLogger == null){
            actionLogger = new ActionLogger(getString(R.string.logfile_name));
        }
        return actionLogger;
    }
}
