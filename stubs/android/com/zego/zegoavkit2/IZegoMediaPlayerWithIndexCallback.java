/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoavkit2;

import android.graphics.Bitmap;

public interface IZegoMediaPlayerWithIndexCallback {
    void onPlayStart(int playerIndex);

    void onPlayPause(int playerIndex);

    void onPlayResume(int playerIndex);

    void onPlayStop(int playerIndex);

    void onPlayError(int errorCode, int playerIndex);

    void onVideoBegin(int playerIndex);

    void onAudioBegin(int playerIndex);

    void onPlayEnd(int playerIndex);

    void onBufferBegin(int playerIndex);

    void onBufferEnd(int playerIndex);

    void onSeekComplete(int errorCode, long millisecond, int playerIndex);

    void onSnapshot(Bitmap bitmap, int playerIndex);

    void onLoadComplete(int playerIndex);

    void onProcessInterval(long timestamp, int playerIndex);

    void onReadEOF(int playerIndex);
}
