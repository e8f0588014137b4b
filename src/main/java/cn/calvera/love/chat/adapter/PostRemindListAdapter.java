/*
 * Adapts a list of post reminders into rows showing the sender's avatar and nickname, an unread
 * marker, a sentence and a preformatted time. The sentence reads as a like when type is 1 and as a
 * comment for any other type. The list and the Activity arrive through the constructor, and the
 * Activity supplies the context for resolving title colours. Two optional listeners receive taps:
 * a row tap goes to the item-click listener and the delete button goes to the delete listener,
 * each with the row position.
 */
package cn.calvera.love.chat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.chat.PostReminderResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.DeleteItemListener;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 动态提醒列表适配器
 */
public class PostRemindListAdapter extends RecyclerView.Adapter<PostRemindListAdapter.VH> {
    /**
     * Set once in the constructor and read directly by getItemCount and onBindViewHolder, so it
     * must be non-null.
     */
    private List<PostReminderResponse.Reminder> itemList;
    //删除按钮点击事件监听
    private DeleteItemListener deleteItemListener;
    //列表item点击事件监听
    private RecyclerViewItemClickedListener clickedListener;

    /**
     * Used only as the Context for ContextCompat.getColor when picking the title colour.
     */
    private Activity activity;

    public PostRemindListAdapter(List<PostReminderResponse.Reminder> itemList,Activity activity) {
        this.itemList = itemList;
        this.activity = activity;
    }

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public void setDeleteItemListener(DeleteItemListener deleteItemListener) {
        this.deleteItemListener = deleteItemListener;
    }



    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_post_list_item, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // A null entry returns before any view or listener on this holder is touched.
        PostReminderResponse.Reminder item = itemList.get(position);
        if (item == null) {
            return;
        }

        //加载头像
        if (!StringUtil.isEmpty(item.avatar)) {
            holder.avatarView.setVisibility(View.VISIBLE);
            GlideUtil.loadNormalPic(CYApplication.getInstance(), item.avatar, holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }

        //判断是否已读
        if (item.click == 0) {
            //未读
            holder.unReadView.setVisibility(View.VISIBLE);
            // A click value of 0 counts as unread, showing the dot with a black title; any other
            // value hides the dot and greys the title. Both branches set both properties because
            // recycled holders keep the previous row's state.
            holder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.text_black));
        } else {
            //已读
            holder.unReadView.setVisibility(View.GONE);
            holder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.text_gray));
        }

        //设置标题
        holder.titleView.setText(item.nickname);

        //设置描述信息
        if (item.type == 1) {
            //赞了你的动态
            holder.descView.setText(item.nickname + "点赞了你的动态");
        } else {
            //评论了你的动态
            holder.descView.setText(item.nickname + "评论了你的动态");
        }

        //设置时间
        holder.dateTimeView.setText(item.updateFormat);

        //点击事件
        holder.topPanel.setOnClickListener(v -> {
            // The second argument is always -1 here; the position and the tapped panel are what
            // identify the row.
            if (clickedListener != null) {
                clickedListener.onItemClicked(position, -1, holder.topPanel);
            }
        });

        holder.delBtn.setOnClickListener(v -> {
            //删除
            if (deleteItemListener != null) {
                // Only the position and the button view are passed on; this adapter does not
                // remove the entry from itemList itself.
                deleteItemListener.onDeleteItemConfirmed(position, holder.delBtn);
            }
        });
     }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public View topPanel;
        public RoundedImageView avatarView;
        public TextView titleView;
        public TextView descView;
        public TextView dateTimeView;
        public View unReadView;
        public View delBtn;

        public VH(View v) {
            super(v);
            topPanel = v.findViewById(R.id.topPanel);
            avatarView = v.findViewById(R.id.avatarView);
            titleView = v.findViewById(R.id.titleView);
            descView = v.findViewById(R.id.descView);
            dateTimeView = v.findViewById(R.id.dateTimeView);
            unReadView = v.findViewById(R.id.unReadView);
            delBtn = v.findViewById(R.id.delBtn);
        }
    }

}
