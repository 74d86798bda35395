/*
 * Paints a centred row of dots over the bottom edge of a RecyclerView after the items are drawn,
 * one dot per adapter item. The dot of the first visible item gets the white paint and the rest
 * get gray.
 */
package com.vallafen.all;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws one dot per banner over the bottom of the RecyclerView; the shown banner's dot is filled white.
 */
public class DotsIndicatorDecoration extends RecyclerView.ItemDecoration {

    private final int radius = 8;
    private final int spacing = 28;
    private final int height = 40;
    private final Paint active = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactive = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotsIndicatorDecoration() {
        active.setColor(Color.WHITE);
        inactive.setColor(Color.GRAY);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        // The layout manager must be a LinearLayoutManager or this cast throws. With no visible
        // item the position is -1, and every dot stays gray.
        int shown = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // Centres the row: a width of 1080 with 3 dots gives x = (1080 - 56) / 2 = 512, so the
        // dots fall at 512, 540 and 568, each 20 pixels above the bottom.
        float x = (parent.getWidth() - (count - 1) * spacing) / 2f;
        float y = parent.getHeight() - height / 2f;
        for (int i = 0; i < count; i++) {
            c.drawCircle(x + i * spacing, y, radius, i == shown ? active : inactive);
        }
    }
}
