/*
 * A single easing curve, which EasingInterpolator forwards to.
 */
package com.mitetra.android.fakecallme.daasuu;

public enum Ease {
    ELASTIC_IN_OUT;

    // Elastic in-out easing with amplitude 1 and period 0.45
    float getInterpolation(float t) {
        // Inputs at or below 0 give 0, and inputs at or above 1 give 1.
        if (t <= 0 || t >= 1) return t <= 0 ? 0 : 1;
        double p = 0.45, u = t * 2 - 1;
        double wave = Math.sin((u - p / 4) * 2 * Math.PI / p) / 2;
        return (float) (u < 0 ? -Math.pow(2, 10 * u) * wave : Math.pow(2, -10 * u) * wave + 1);
    }
}
