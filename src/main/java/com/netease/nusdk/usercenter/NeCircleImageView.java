/*
 * Clips background and image to a circle centered in the view, then strokes the border ring
 * unclipped. Each setter stores its value and calls invalidate so the next draw picks it up.
 */
package com.netease.nusdk.usercenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle (background and image), with an optional border ring. Without
 * overlay the image circle shrinks by the border width; with overlay the border is drawn over
 * the image's edge.
 */
public class NeCircleImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private int borderWidth = 0;
    private boolean borderOverlay = false;

    public NeCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public void setBorderOverlay(boolean borderOverlay) {
        this.borderOverlay = borderOverlay;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side: a 100x80 view gives 40, and with borderWidth 4 the
        // image circle is 36 without overlay.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float imageRadius = borderOverlay ? radius : radius - borderWidth;
        clipPath.reset();
        clipPath.addCircle(cx, cy, imageRadius, Path.Direction.CW);
        // save and restore keep the clip to super.draw only, so the border ring below is drawn
        // unclipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centered on its path, so radius minus half the width keeps the ring
            // inside the outer circle: 40 - 2 = 38, spanning 36 to 40.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
