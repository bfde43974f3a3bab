package com.jalbetec.model;

/**
 * Statistics of the publishing side of a peer.
 */
public class StreamerStats {
}
