package com.jalbetec.util;

/**
 * The stream-module context under the name the room screen uses: the same single
 * StreamModuleConfig.
 */
public class StreamContext {
    public static StreamModuleConfig getInstance() {
        return StreamModuleConfig.getInstance();
    }
}
