/*
 * Adapts an Ease to Android's Interpolator, passing each input straight through to the ease.
 */
package com.mitetra.android.fakecallme.daasuu;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {

    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float input) {
        return ease.getInterpolation(input);
    }
}
