// Stand-in for the florent37 ViewTooltip library (not served here), written from the app's calls:
// a popup with the text beside the view, hidden on tap and/or after a delay.
package com.github.florent37.viewtooltip;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ViewTooltip {

    public enum ALIGN { START, CENTER, END }

    public enum Position { LEFT, RIGHT, TOP, BOTTOM }

    private final View view;
    private final TextView textView;
    private boolean autoHide, clickToHide;
    private long duration;
    private ALIGN align = ALIGN.CENTER;
    private Position position = Position.TOP;
    private int color = 0xFF1F7C82;

    private ViewTooltip(View view) {
        this.view = view;
        textView = new TextView(view.getContext());
        int padding = (int) (8 * view.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(0xFFFFFFFF);
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view);
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public ViewTooltip align(ALIGN align) {
        this.align = align;
        return this;
    }

    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip text(String text) {
        textView.setText(text);
        return this;
    }

    public ViewTooltip textSize(int unit, float size) {
        textView.setTextSize(unit, size);
        return this;
    }

    /** Beside the view on the chosen side, aligned to its start, centre or end along that side. */
    private int offset(int viewSize, int tipSize) {
        return align == ALIGN.START ? 0 : align == ALIGN.END ? viewSize - tipSize : (viewSize - tipSize) / 2;
    }

    public PopupWindow show() {
        // The tooltip is a plain rounded box in a PopupWindow with no arrow pointing at the view,
        // while the library draws an arrow and adds its tooltip view to the activity's window.
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(textView.getPaddingTop());
        textView.setBackground(background);
        textView.setMaxWidth(view.getRootView().getWidth() / 2);
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = textView.getMeasuredWidth(), h = textView.getMeasuredHeight();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0], y = location[1];
        if (position == Position.LEFT || position == Position.RIGHT) {
            x += position == Position.LEFT ? -w : view.getWidth();
            y += offset(view.getHeight(), h);
        } else {
            x += offset(view.getWidth(), w);
            y += position == Position.TOP ? -h : view.getHeight();
        }
        final PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (clickToHide) {
            textView.setOnClickListener(v -> popup.dismiss());
        }
        popup.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        if (autoHide) {
            view.postDelayed(popup::dismiss, duration);
        }
        // Returns the PopupWindow, where the library's show() returns its own tooltip view object.
        return popup;
    }
}
