package com.jalbetec;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls SdkLoaderZego by name through reflection. Any Exception is printed and swallowed, so
 * callers get no sign of failure.
 */
public class SdkLoader {

    private static final String TAG = "SdkLoader";

    public static void setSDKContext(Application application) {
        Log.d(TAG, "setSDKContext");
        try {
            Class zegoSDKS = Class.forName("com.jalbetec.SdkLoaderZego");
            Method getZegoRootPath = zegoSDKS.getMethod("setZegoSDKContext", Application.class);
            getZegoRootPath.invoke(null, application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSubLogFolder() {
        String result = "";
        try {
            Class zegoSDKS = Class.forName("com.jalbetec.SdkLoaderZego");
            Method getZegoRootPath = zegoSDKS.getDeclaredMethod("getZegoSubLogFolder");
            result = (String) getZegoRootPath.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is "" when the reflective lookup or call throws an Exception.
        return result;
    }

    public String getRootPath(Application application)
    {
        return getSDKLogRootPath(application);
    }

    private String getSDKLogRootPath(Application application)
    {
        String result = "";
        try {
            Class zegoSDKS = Class.forName("com.jalbetec.SdkLoaderZego");
            Method getZegoRootPath = zegoSDKS.getDeclaredMethod("getSDKLogRootPath",
                    Application.class);
            // Passes null as the receiver because the target is static. Application is the only
            // argument.
            result = (String) getZegoRootPath.invoke(null,application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
