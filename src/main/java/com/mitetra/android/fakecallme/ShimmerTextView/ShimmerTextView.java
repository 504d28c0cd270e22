/*
 * Draws its text through a horizontal gradient one view wide that goes from the text colour to the
 * reflection colour and back, ending at gradientX. Shimmer moves gradientX from 0 to the width,
 * which slides the bright band across the text.
 */
package com.mitetra.android.fakecallme.ShimmerTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mitetra.android.fakecallme.R;

public class ShimmerTextView extends TextView {

    private final int reflectionColor;
    private float gradientX;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShimmerView);
        // Comes from the reflectionColor attribute; white is used when the attribute is not set.
        reflectionColor = a.getColor(R.styleable.ShimmerView_reflectionColor, Color.WHITE);
        a.recycle();
    }

    // Animated by Shimmer: the x where the reflection band ends
    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = getCurrentTextColor();
        // Rebuilt on every draw so it follows gradientX and the current text colour. For a width
        // of 300 and gradientX 150, the gradient spans -150 to 150 with the reflection at 0. CLAMP
        // paints the text outside that span in the text colour.
        getPaint().setShader(new LinearGradient(gradientX - getWidth(), 0, gradientX, 0,
                new int[]{color, reflectionColor, color}, null, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
    }
}
