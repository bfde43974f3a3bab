package com.jalbetec.peer;

import android.view.SurfaceView;

/**
 * PK (cross-room battle) states reported by a peer.
 */
public interface PeerLivePkStateListener {
    void onPkReady(String roomId, String remoteUid, SurfaceView remoteView);

    void onPkStop();

    void onPkError(int stateCode, String remoteUid, String where);
}
