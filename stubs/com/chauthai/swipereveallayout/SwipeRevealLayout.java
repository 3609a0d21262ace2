// Stand-in for the chauthai SwipeRevealLayout widget (not served here), written from the app's
// calls: the first child (the actions) lies at the right edge behind the last child (the main
// view); dragging the main view to the left, or open(), reveals the actions.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Slides the last child left by up to the first child's width, by drag or open(), to show the
 * first child pinned at the right edge. Unlike the library, which reports changes through a public
 * swipe listener and offers isOpened and drag locking, this stub has only a package-private
 * StateListener, and it fires on every open or close call.
 */
public class SwipeRevealLayout extends FrameLayout {

    interface StateListener {
        void onStateChanged(boolean opened);
    }

    StateListener stateListener;
    private boolean opened, dragging;
    private float downX, downY, startOffset;
    private final int touchSlop;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    /**
     * attrs only reach FrameLayout, so the library's dragEdge and mode attributes have no effect
     * here, and the actions always sit at the right edge.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View mainView() {
        return getChildAt(getChildCount() - 1);
    }

    private int revealWidth() {
        return getChildAt(0).getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() >= 2) {
            View secondary = getChildAt(0);
            int end = getWidth() - getPaddingRight();
            secondary.layout(end - secondary.getMeasuredWidth(), secondary.getTop(), end, secondary.getBottom());
            mainView().setTranslationX(opened ? -revealWidth() : 0);
        }
    }

    public void open(boolean animation) {
        setOpened(true, animation);
    }

    public void close(boolean animation) {
        setOpened(false, animation);
    }

    private void setOpened(boolean open, boolean animation) {
        opened = open;
        if (getChildCount() >= 2) {
            float target = open ? -revealWidth() : 0;
            mainView().animate().cancel();
            if (animation) {
                mainView().animate().translationX(target).setDuration(200);
            } else {
                mainView().setTranslationX(target);
            }
        }
        if (stateListener != null) {
            stateListener.onStateChanged(open);
        }
    }

    private void startDrag(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        startOffset = mainView().getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDrag(event);
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = Math.abs(event.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                mainView().setTranslationX(Math.max(-revealWidth(), Math.min(0, startOffset + event.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the half-width position decides open or closed; the library also opens or
                // closes on a fast fling, which this stub ignores.
                setOpened(mainView().getTranslationX() < -revealWidth() / 2f, true);
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
