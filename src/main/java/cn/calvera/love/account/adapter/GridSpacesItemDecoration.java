/*
 * Adds spacing between cells of a grid with a fixed column count. Every cell except those in the
 * last column gets space on its right. A cell gets space on its bottom unless (its position + 1) /
 * spanCount, rounded down, equals itemCount / spanCount, rounded down.
 */
package cn.calvera.love.account.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int spanCount;

    public GridSpacesItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();

        //对于每一个view，我们都给其设置底部和右边的间距
        if ((pos + 1) % spanCount != 0) {
            outRect.right = space;
        }
        // 按行号判断是否需要底部间距
        if ((int) Math.floor((double) (pos + 1) / spanCount) != (int) Math.floor((double) count / spanCount)) {
            outRect.bottom = space;
        }
    }
}
