/*
 * Reaches the Zego-specific setup in SdkLoaderZego only through reflection by class and method
 * name, so this class has no compile-time reference to it. Every call catches lookup and
 * invocation failures and prints the stack trace. When that happens, the string getters fall back
 * to an empty string and setSDKContext does nothing.
 */
package com.jalbetec;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Method;

public class SdkLoader {

    private static final String TAG = "SdkLoader";

    public static void setSDKContext(Application application) {
        Log.d(TAG, "setSDKContext");
        try {
            Class loaderClass = Class.forName("com.jalbetec.SdkLoaderZego");
            // getMethod finds only public methods, while the other two lookups use
            // getDeclaredMethod, which finds a method declared on that class whatever its access.
            Method method = loaderClass.getMethod("setZegoSDKContext", Application.class);
            // The receiver is null because the target method is static.
            method.invoke(null, application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSubLogFolder() {
        String result = "";
        try {
            Class loaderClass = Class.forName("com.jalbetec.SdkLoaderZego");
            Method method = loaderClass.getDeclaredMethod("getZegoSubLogFolder");
            result = (String) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
            Class loaderClass = Class.forName("com.jalbetec.SdkLoaderZego");
            Method method = loaderClass.getDeclaredMethod("getSDKLogRootPath",
                    Application.class);
            result = (String) method.invoke(null,application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
