/*
 * Small AudioManager helpers: routeAudio applies a mode and then chooses between speaker and
 * wired-headset output using isWiredHeadsetOn.
 */
package com.jalbetec.util;

import android.content.Context;
import android.media.AudioManager;

public class AudioRouteHelper {

    /**
     * 设置音频模式，未插有线耳机时打开扬声器，插入时关闭扬声器
     */
    public static void routeAudio(Context context, int audioMode) {
        // A null context or a missing AudioManager leaves both the mode and the speaker unchanged.
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setMode(audioMode);
                if (!isWiredHeadsetOn(context)) {
                    audioManager.setSpeakerphoneOn(true);
                }else{
                    audioManager.setSpeakerphoneOn(false);
                }
            }
        }
    }

    /**
     * 是否插入了有线耳机
     */
    public static boolean isWiredHeadsetOn(Context context) {
        // Unlike routeAudio, this needs a non-null context. A missing AudioManager reads as no
        // headset.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }
}
