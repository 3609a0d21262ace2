/*
 * Reserves 16 dp below each item and draws one dot per adapter item, evenly spaced and centred.
 * The dot for the first visible position is drawn white and the others translucent.
 */
package com.drameren.chivalryapp.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws page dots under a horizontal paged RecyclerView; the dot of the first visible item is filled.
 */
public class CirclePagerIndicatorDecorationTwo extends RecyclerView.ItemDecoration {

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePagerIndicatorDecorationTwo(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This 16 dp gap makes room for the dots, which are drawn 8 dp above the list's bottom
        // edge.
        outRect.bottom = (int) (16 * density);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With zero items or one item, no indicator is drawn.
        if (itemCount < 2) {
            return;
        }
        // The layout manager must be a LinearLayoutManager, or this cast throws.
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        float radius = 3 * density;
        float step = 12 * density;
        // Centres the row: at density 2 with 3 items, step is 24 px and the dots span 48 px, so on
        // a 360 px-wide list x starts at 156 and the dots sit at 156, 180 and 204.
        float x = (parent.getWidth() - step * (itemCount - 1)) / 2f;
        float y = parent.getHeight() - 8 * density;
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(i == active ? Color.WHITE : 0x66FFFFFF);
            c.drawCircle(x + i * step, y, radius, paint);
        }
    }
}
