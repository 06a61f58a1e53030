/*
 * Spaces out gallery grid cells: every item gets a bottom gap, odd adapter positions get a left
 * gap (positions 1, 5, 9 and so on also a right gap), and positions 0 to 2 get a top gap.
 */
package com.belsavik.telecom.mesyarcom.common.custome;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GalleryGridItemDecoration extends RecyclerView.ItemDecoration {


    private int space;

    public GalleryGridItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {


        int position = parent.getChildAdapterPosition(view);


        int count = 1 ;
        outRect.bottom = space;


        // Java's % keeps the sign, so position 0 gives -1 here and in the next test, leaving its
        // sides at zero.
        if ((position - count) % 4 == 0) {
            outRect.left = space;
            outRect.right = space;
        }


        if ((position - count) % 2 == 0) {
            outRect.left = space;
        }


            if (position == 0 || position == 1 || position == 2) {
                outRect.top = space;
            }

    }

}
