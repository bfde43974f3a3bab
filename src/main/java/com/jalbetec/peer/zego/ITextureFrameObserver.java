package com.jalbetec.peer.zego;

/**
 * Receives each GL texture frame to capture.
 */
public interface ITextureFrameObserver {
    void onFrameAvailable(int textureID, int width, int height);
}
