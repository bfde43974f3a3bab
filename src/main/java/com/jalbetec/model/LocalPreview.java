/*
 * Groups a preview SurfaceView with its stream id, mirror flag and type.
 */
package com.jalbetec.model;

import android.view.SurfaceView;

public class LocalPreview {
    public SurfaceView surfaceView;
    public String streamId;
    public boolean mirror;
    public int type;
}
