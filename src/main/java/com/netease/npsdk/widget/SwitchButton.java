/*
 * Draws a two-state toggle entirely in onDraw from the checked field and the padding, with no
 * images. A tap goes through the click listener set in the constructor to toggle, which calls
 * setChecked. setChecked is the only place that stores the state, requests a redraw and notifies
 * the listener, so tapped and programmatic changes behave alike.
 */
package com.netease.npsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * On/off switch: a rounded track with a round knob, left when off and right when on. A tap
 * toggles it and tells the OnCheckedChangeListener. It starts off.
 */
public class SwitchButton extends View implements Checkable {
    private static final int CHECKED_COLOR = Color.parseColor("#51D367");
    private static final int UNCHECKED_COLOR = Color.parseColor("#DDDDDD");
    private static final int BUTTON_COLOR = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context) {
        // Passing null attrs to the two-argument constructor keeps the click wiring in one place.
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again returns early, so the listener fires only on a real
        // change and no redraw is requested.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the inner height makes the track ends full semicircles and also sets how far the
        // knob's centre is inset. For a 100x40 inner area, the knob centre sits 20 from either
        // end.
        float radius = height / 2;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        paint.setColor(checked ? CHECKED_COLOR : UNCHECKED_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        float knobX = checked ? track.right - radius : track.left + radius;
        paint.setColor(BUTTON_COLOR);
        // The knob's radius is 85% of the track radius, leaving a coloured rim around the white
        // circle. With a radius of 20, the knob radius is 17 and the rim is 3.
        canvas.drawCircle(knobX, track.centerY(), radius * 0.85f, paint);
    }
}
