package com.jalbetec.peer;

/**
 * Events of a peer for a viewer.
 */
public interface PeerLiveViewerListener {
}
