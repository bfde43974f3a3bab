/*
 * Registers an SDK context with ZegoLiveRoom that gives back the application and a log directory
 * under the app's own files area. It returns null for the native library path.
 */
package com.jalbetec;

import android.app.Application;

import com.zego.zegoliveroom.ZegoLiveRoom;

import java.io.File;

public class SdkLoaderZego {
    public static void setZegoSDKContext(final Application application) {
        ZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContext() {
            @Override
            public String getSoFullPath() {
                return null;
            }
            @Override
            public String getLogPath() {
                // The path is worked out on each call, so it follows the current storage state:
                // for an external files directory D it is D + "/sdk/zego/".
                return getZegoRootPath(application);
            }
            @Override
            public Application getAppContext() {
                return application;
            }
        });
    }
    public static String getZegoRootPath(Application application)
    {
        return getSDKLogRootPath(application) + "/zego/";
    }

    public static String getSDKLogRootPath(Application application)
    {
        // getExternalFilesDir returns null when shared storage is unavailable. The fallback then
        // uses internal storage with the same "/sdk" suffix.
        File dir = application.getExternalFilesDir("");
        if (dir != null)
        {
            return dir.getAbsolutePath() + "/sdk";
        }
        else
        {
            return application.getFilesDir().getAbsolutePath() + "/sdk";
        }
    }

    public static String getZegoSubLogFolder() {
        return "log";
    }
}
