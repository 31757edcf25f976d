/*
 * Spaces out a two-column RecyclerView grid. Each item gets a full inset on its outer side and its
 * top, and half an inset on the side facing the other column, so neighbouring columns add up to
 * one full gap. Only items in the last row get a bottom inset.
 */
package ua.raldara.trim.adapters.gallery.decorator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import mobi.lorviro.R;

public class UserGalleryFolderItemDecorator extends RecyclerView.ItemDecoration {
    private int mInsets;

    public UserGalleryFolderItemDecorator(Context context) {
        // The default inset is a dimension resource converted to pixels; setPaddingBoarder can
        // replace it later.
        mInsets = context.getResources().getDimensionPixelSize(R.dimen._pad_4);
    }

    public void setPaddingBoarder(int mInsets) {
        this.mInsets = mInsets;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Even adapter positions are treated as the left column and odd ones as the right, which
        // assumes a span count of two. Example with 6 items and mInsets 8: position 4 equals
        // count-2, so it gets (8,8,4,8); position 3 gets (4,8,8,0).
        int itePosition = parent.getChildAdapterPosition(view);
        if (itePosition % 2 == 0) { // for first collum
            if (itePosition == parent.getAdapter().getItemCount() - 2 || itePosition == parent.getAdapter().getItemCount() - 1) {
                outRect.set(mInsets, mInsets, mInsets / 2, mInsets);
            } else {
                outRect.set(mInsets, mInsets, mInsets / 2, 0);
            }
        } else {
            if (itePosition == parent.getAdapter().getItemCount() - 1) {
                outRect.set(mInsets / 2, mInsets, mInsets, mInsets);
            } else {
                outRect.set(mInsets / 2, mInsets, mInsets, 0);
            }
        }
    }
}
