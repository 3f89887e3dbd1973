package com.evralix.videodownload.base;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing for a grid: every cell gets the same gap around it, edges included.
 */
public class GridDivider extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels around each cell.
     */
    private final int spacing;

    private GridDivider(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The list must use a GridLayoutManager, or this cast throws.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // left + right of each cell add up to the same width, so columns stay equal
        outRect.left = spacing - column * spacing / spanCount;
        // With spacing 30 and 3 spans: column 0 gets 30 and 10, column 1 gets 20 and 20, column 2
        // gets 10 and 30. Each sums to 40, and integer division rounds down for other sizes.
        outRect.right = (column + 1) * spacing / spanCount;
        // Only the first row gets a top gap; every row gets a bottom gap, which is the space
        // between rows.
        outRect.top = position < spanCount ? spacing : 0;
        outRect.bottom = spacing;
    }

    public static class Builder {
        private int spacing;

        public Builder(Context context) {
        }

        public Builder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public GridDivider build() {
            return new GridDivider(spacing);
        }
    }
}
