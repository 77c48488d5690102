/*
 * RecyclerView decoration that pads each item equally on all four sides.
 */
package com.mivorio.dev706158.app782055;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Leaves the given spacing, in dp, around every item. */
final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    ItemSpacingDecoration(Context context, float dp) {
        // Converts dp to px by display density and rounds: 4 dp is 4 px at density 1.0 and 8 px at
        // 2.0.
        spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each neighbour adds its own spacing, so the gap between two items is twice the value.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
