/*
 * Lists room topic names, colouring the one at selectedPos with the selected colour and all others
 * with the normal colour.
 */
package cn.calvera.love.lvs.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChooseRoomTopicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * An index into the data list, not the adapter, so headers don't shift it. It starts at 0,
     * which highlights the first topic.
     */
    private int selectedPos = 0;

    public ChooseRoomTopicAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    /**
     * Only stores the index. Rows change colour only when rebound, so callers must notify the
     * adapter.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        TextView topicNameView = helper.getView(R.id.topicNameView);
        topicNameView.setText(item);
        // Subtracting the header count turns the adapter position into a data index. With one
        // header, adapter position 3 matches selectedPos 2.
        if (helper.getAdapterPosition() - getHeaderLayoutCount() == selectedPos) {
            topicNameView.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.room_topic_selected_color));
        } else {
            topicNameView.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.room_topic_normal_color));
        }
    }

}
