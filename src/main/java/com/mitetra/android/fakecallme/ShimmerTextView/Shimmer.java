package com.mitetra.android.fakecallme.ShimmerTextView;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public class Shimmer {

    // Sweeps the reflection across the text over and over, once the view has its width
    public void start(final ShimmerTextView shimmerView) {
        shimmerView.post(() -> {
            ObjectAnimator animator = ObjectAnimator.ofFloat(shimmerView, "gradientX", 0, shimmerView.getWidth());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1000);
            animator.start();
        });
    }
}
