/*
 * Fixes the controller to service type 1 and forwards each background-music and effect call to the
 * AudioService from ChatController. Each call checks for a service first. Without one, commands do
 * nothing, isBackgroundMusicPlaying returns 0, and position and duration return -1.
 * playBackgroundMusic is the only method that registers ChatCallback, which is how the end of
 * playback reaches the ChatEndListener set through setChatEndListener.
 */
package com.jalbetec.chat

import com.jalbetec.audio.effect.AccompanyMixer

class ChatControllerImpl : ChatController(1) {

    override fun setChatEndListener(chatEndListener: ChatEndListener) {
        this.setEndListener(chatEndListener);
    }

    override fun setEffectType(effectType: AccompanyMixer) {
        // The effect is saved in the state before forwarding, so it is kept even when no service
        // exists.
        getState()?.effectType = effectType;
        if (getAudioService() != null) {
            getAudioService()?.setEffectType(effectType);
        }
    }

    override fun setMusicVolume(volume: Int) {
        if (getAudioService() != null) {
            getAudioService()?.setMusicVolume(volume);
        }
    }

    override fun stopBackgroundMusic() {
        if (getAudioService() != null) {
            getAudioService()?.stopMusic();
        }
    }

    override fun pauseBackgroundMusic() {
        if (getAudioService() != null) {
            getAudioService()?.pauseMusic();
        }
    }

    override fun resumeBackgroundMusic() {
        if (getAudioService() != null) {
            getAudioService()?.resumeMusic();
        }
    }

    override fun isBackgroundMusicPlaying(): Int {
        return if (getAudioService() != null) {
            // With no service this returns 0, the same value the service may use for "not
            // playing".
            getAudioService()?.isMusicPlaying()!!;
        } else 0;
    }

    override fun setBackgroundMusicPath(filePath: String) {
        if (getAudioService() != null) {
            getAudioService()?.setBackgroundMusicPath(filePath);
        }
    }

    override fun playBackgroundMusic(filePath: String) {
        if (getAudioService() != null) {
            // Registered before each play, because ChatCallback removes itself after the
            // end-of-playback callback.
            getAudioService()?.setCallback(getServiceCallback());
            getAudioService()?.playBackgroundMusic(filePath);
        }
    }

    override fun seekTo(to: Long) {
        if (getAudioService() != null) {
            getAudioService()?.seekTo(to);
        }
    }

    override fun getCurrentPosition(): Long {
        return if (getAudioService() != null) {
            // Returns -1 without a service, which is distinct from any valid position.
            getAudioService()?.getCurrentPosition()!!;
        } else -1;
    }

    override fun getDuration(): Long {
        return if (getAudioService() != null) {
            // Like the position, the duration is -1 when no service exists.
            getAudioService()?.getDuration()!!;
        } else -1;
    }
}
