package cn.calvera.love.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.chat.MessageListItem;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.DeleteItemListener;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * Binds message-category rows. item.type chooses the avatar: built-in icons for the fixed
 * categories and the item's own avatar URL for types 6 and 7.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.VH> {
    private List<MessageListItem> itemList;
    private RecyclerViewItemClickedListener clickedListener;
    private DeleteItemListener deleteItemListener;

    /**
     * The list is kept by reference; a null list shows no rows.
     */
    public void setItemList(List<MessageListItem> itemList) {
        this.itemList = itemList;
    }

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public void setDeleteItemListener(DeleteItemListener deleteItemListener) {
        this.deleteItemListener = deleteItemListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_message_item, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        MessageListItem item = itemList.get(position);

        // A type not listed here changes nothing on the avatar, so the image left from the
        // holder's previous bind stays in place.
        switch (item.type) {
            // Type 100 uses the same built-in icon path as the fixed categories below it.
            case 100:
                holder.avatarView.setVisibility(View.VISIBLE);
                GlideUtil.loadNormalPic(CYApplication.getInstance(), R.mipmap.img_fujinderen, holder.avatarView);
                break;

            case 9:
                //动态提醒
                holder.avatarView.setVisibility(View.VISIBLE);
                GlideUtil.loadNormalPic(CYApplication.getInstance(), R.mipmap.icon_post_remind, holder.avatarView);
                break;

            case 1:
                //我喜欢的
                holder.avatarView.setVisibility(View.VISIBLE);
                GlideUtil.loadNormalPic(CYApplication.getInstance(), R.mipmap.img_woxihuan, holder.avatarView);
                break;
            case 2:
                //喜欢我的
                holder.avatarView.setVisibility(View.VISIBLE);
                GlideUtil.loadNormalPic(CYApplication.getInstance(), R.mipmap.img_xihuanwo, holder.avatarView);
                break;
            case 3:
                //最近访客
                holder.avatarView.setVisibility(View.VISIBLE);
                GlideUtil.loadNormalPic(CYApplication.getInstance(), R.mipmap.img_zuijinfangke, holder.avatarView);
                break;
            case 4:
                //亲密记录
                holder.avatarView.setVisibility(View.VISIBLE);
                GlideUtil.loadNormalPic(CYApplication.getInstance(), R.mipmap.img_xingqinjilu, holder.avatarView);
                break;
            case 5:
                //系统通知
                holder.avatarView.setVisibility(View.VISIBLE);
                GlideUtil.loadNormalPic(CYApplication.getInstance(), R.mipmap.img_xitongtongzhi, holder.avatarView);
                break;

            // Types 6 and 7 are the only ones that load a URL. When the URL is empty a placeholder
            // image is shown and the visibility is left as it was.
            case 6:
            case 7:
                if (!StringUtil.isEmpty(item.avatar)) {
                    holder.avatarView.setVisibility(View.VISIBLE);
                    GlideUtil.loadNormalPic(CYApplication.getInstance(), item.avatar, holder.avatarView);
                } else {
                    holder.avatarView.setImageResource(R.mipmap.img_kong);
                }
                break;
            case 8:
                // 好友申请
                holder.avatarView.setVisibility(View.VISIBLE);
                GlideUtil.loadNormalPic(CYApplication.getInstance(), R.mipmap.icon_friend_apply, holder.avatarView);
                break;

        }

        holder.titleView.setText(item.typeName);
        holder.messageView.setText(item.msg);
        // String.valueOf turns a null into the text "null" instead of throwing.
        holder.dateTimeView.setText(String.valueOf(item.lastUpdateDateFormat));
        // Counts of 0 or less hide the badge. Counts from 1 to 99 are shown as numbers and
        // anything above 99, for example 150, is shown as "···".
        if (item.unreadNo > 0) {
            holder.unReadView.setVisibility(View.VISIBLE);
            if (item.unreadNo > 99) {
                holder.unReadView.setText("···");
            } else {
                holder.unReadView.setText(String.valueOf(item.unreadNo));
            }
        } else {
            holder.unReadView.setVisibility(View.GONE);
        }

        // The click passes -1 as the second argument, and the bound position as the first.
        holder.topPanel.setOnClickListener(v -> {
            if (clickedListener != null) {
                clickedListener.onItemClicked(position, -1, holder.topPanel);
            }
        });

        //长点击事件
        holder.topPanel.setOnLongClickListener(v -> {
            if (deleteItemListener != null) {
                deleteItemListener.onDeleteItemConfirmed(position, holder.topPanel);
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * Holds the row views looked up once when the holder is created.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public View topPanel;
        public RoundedImageView avatarView;
        public TextView titleView;
        public TextView messageView;
        public TextView dateTimeView;
        public TextView unReadView;

        public VH(View v) {
            super(v);
            topPanel = v.findViewById(R.id.topPanel);
            avatarView = v.findViewById(R.id.avatarView);
            titleView = v.findViewById(R.id.titleView);
            messageView = v.findViewById(R.id.messageView);
            dateTimeView = v.findViewById(R.id.dateTimeView);
            unReadView = v.findViewById(R.id.unReadView);
        }
    }

}
