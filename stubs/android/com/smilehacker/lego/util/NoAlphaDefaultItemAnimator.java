// Stand-in for the Lego RecyclerView helper (com.smilehacker.lego): the default item animator
// without the cross-fade of changed rows, so a row bound again does not blink.
package com.smilehacker.lego.util;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class NoAlphaDefaultItemAnimator extends DefaultItemAnimator {
    public NoAlphaDefaultItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
