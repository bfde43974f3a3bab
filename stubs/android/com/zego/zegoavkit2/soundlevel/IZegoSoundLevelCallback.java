/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoavkit2.soundlevel;

public interface IZegoSoundLevelCallback {
    /** Levels of the streams being played. */
    void onSoundLevelUpdate(ZegoSoundLevelInfo[] infos);

    /** Level of the local capture (the published stream). */
    void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo info);
}
