/*
 * Sets a fixed gap after each list item: to the right in a horizontal list, or below in a vertical
 * one. When isShowStart is true, it also adds a top gap above position 0. The last item's offsets
 * are all set to zero, which also cancels that top gap when the list has a single item.
 */
package cn.calvera.love.account.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    boolean isHorizontal;
    boolean isShowEnd;
    boolean isShowStart;

    /**
     * This constructor leaves isShowStart false, so no top gap is added.
     */
    public SpacesItemDecoration(int space, boolean isHorizontal, boolean isShowEnd) {
        this.space = space;
        this.isHorizontal = isHorizontal;
        this.isShowEnd = isShowEnd;
    }

    public SpacesItemDecoration(int space, boolean isHorizontal, boolean isShowEnd, boolean isShowStart) {
        this.space = space;
        this.isHorizontal = isHorizontal;
        this.isShowEnd = isShowEnd;
        this.isShowStart = isShowStart;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (isHorizontal) {
            outRect.right = space;
        } else {
            outRect.bottom = space;
        }
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        if (childAdapterPosition == 0 && isShowStart) {
            outRect.top = space;
        }
        // Applied last, so the final item has no gap at all. For example, in a 4-item vertical
        // list only positions 0 to 2 get bottom space.
        if (childAdapterPosition == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        }
    }
}
