// Stand-in for the jaygoo RangeSeekBar widget (not served here), written from the app's calls: a
// track with one thumb (after setValue(float)) or two (after setValue(float, float)) over 0..100.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {

        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);

        void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

        void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
    }

    /**
     * The range is fixed at 0..100 here, while the library lets the app change it with setRange.
     */
    private final float rangeMin = 0, rangeMax = 100;
    private float left = rangeMin, right = rangeMax;
    private boolean single, draggingLeft;
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Calling this switches the bar to one thumb, unlike the library, where setValue(float) only
     * moves the left thumb and the single or range mode is set on its own.
     */
    public void setValue(float value) {
        single = true;
        change(value, rangeMax, false);
    }

    /**
     * Switches to two thumbs, while the library's setValue(min, max) leaves the mode as it is.
     */
    public void setValue(float min, float max) {
        single = false;
        change(min, max, false);
    }

    private void change(float min, float max, boolean fromUser) {
        left = min;
        right = max;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, left, right, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (thumbRadius * 3), heightMeasureSpec));
    }

    private float xOf(float value) {
        float fraction = Math.max(0, Math.min(1, (value - rangeMin) / (rangeMax - rangeMin)));
        return thumbRadius + fraction * (getWidth() - 2 * thumbRadius);
    }

    private float valueAt(float x) {
        float fraction = Math.max(0, Math.min(1, (x - thumbRadius) / (getWidth() - 2 * thumbRadius)));
        return rangeMin + fraction * (rangeMax - rangeMin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(0xD8, 0x1B, 0x60));
        canvas.drawLine(single ? thumbRadius : xOf(left), y, xOf(single ? left : right), y, paint);
        if (!single) {
            canvas.drawCircle(xOf(right), y, thumbRadius, paint);
        }
        canvas.drawCircle(xOf(left), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                draggingLeft = single || Math.abs(value - left) <= Math.abs(value - right);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, draggingLeft);
                }
                // falls through: the thumb moves to the touched point
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) {
                    change(single ? value : Math.min(value, right), right, true);
                } else {
                    change(left, Math.max(value, left), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, draggingLeft);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
