/*
 * A frame with a bar and a percentage label. The constructor stores its child views in static
 * fields, so setProgressWithAnimation can update the most recently inflated view without holding
 * an instance.
 */
package com.mitetra.android.fakecallme.FakeVideoCall;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitetra.android.fakecallme.R;

// The download progress of the shown ProgressViewPopup; the download tasks set it through the static method.
public class ProgressView extends FrameLayout {
    /**
     * Static, so all instances share these fields and the latest one constructed wins.
     */
    private static ProgressBar progressBar;
    private static TextView tvProgress;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.progress_view, this);
        progressBar = findViewById(R.id.progress);
        tvProgress = findViewById(R.id.tv_progress);
    }

    public static void setProgressWithAnimation(int progress) {
        // Before any ProgressView has been inflated, calls do nothing.
        if (progressBar == null) return;
        // Animates from the current value to the new one over 300 ms; for example, 40 shows "40%".
        ObjectAnimator.ofInt(progressBar, "progress", progress).setDuration(300).start();
        tvProgress.setText(progress + "%");
    }
}
