/*
 * Stand-in for the ad service's banner AdView (the real ad SDK is not served here). It takes its
 * place in a layout and never loads an ad, so the slot stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
