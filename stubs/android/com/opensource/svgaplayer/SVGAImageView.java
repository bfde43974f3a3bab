// Stand-in for the SVGAPlayer animation library (com.opensource.svgaplayer), a renderer that is not
// rebuilt here: the view shows no frames; a started animation runs for its length times its loops
// and then reports that it finished, so the code that waits on it goes on.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {
    private boolean clearsAfterStop = true;
    private int loops;
    private boolean animating;
    private SVGACallback callback;
    private final Runnable finish = this::finishPlayback;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        removeCallbacks(finish);
        Drawable d = getDrawable();
        long length = d instanceof SVGADrawable ? ((SVGADrawable) d).getVideoItem().getDurationMillis() : 0;
        animating = true;
        postDelayed(finish, length * Math.max(loops, 1));
    }

    public void stopAnimation() {
        removeCallbacks(finish);
        animating = false;
        if (clearsAfterStop) setImageDrawable(null);
    }

    private void finishPlayback() {
        stopAnimation();
        if (callback != null) callback.onFinished();
    }
}
