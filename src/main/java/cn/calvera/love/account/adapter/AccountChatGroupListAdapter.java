/*
 * Shows chat groups as rows in a RecyclerView, with each GroupListResponse.Group drawn as an
 * avatar, a nickname and an announcement. setItemList swaps in a new list and redraws every row.
 * onCreateViewHolder keeps the parent's context in a field, and onBindViewHolder reuses it for
 * image loading. Tapping a row's itemTopView sends that row's position to the listener, with -1 as
 * the second argument.
 */
package cn.calvera.love.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.data.chat.GroupListResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class AccountChatGroupListAdapter extends RecyclerView.Adapter<AccountChatGroupListAdapter.VH> {

    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first row is
     * created.
     */
    private Context context;
    private List<GroupListResponse.Group> itemList;

    private RecyclerViewItemClickedListener listener;
    /**
     * Keeps the given list itself rather than a copy and redraws all rows; null gives zero rows.
     */
    public void setItemList(List<GroupListResponse.Group> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so edits made through it show only after a notify call.
     */
    public List<GroupListResponse.Group> getItemList() {
        return itemList;
    }

    public void setListener(RecyclerViewItemClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_account_chat_group_item, parent, false);
        VH vh = new VH(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        GroupListResponse.Group chatGroupInfo = itemList.get(position);
        // An empty avatar URL shows the img_kong placeholder; this branch also replaces any
        // picture left in a recycled holder.
        if(!StringUtil.isEmpty(chatGroupInfo.groupAvatar)){
            GlideUtil.loadNormalPic(context,chatGroupInfo.groupAvatar,holder.chatGroupPicView);
        }else{
            holder.chatGroupPicView.setImageResource(R.mipmap.img_kong);
        }

        holder.chatGroupNameView.setText(chatGroupInfo.nickName);
        holder.chatGroupDescView.setText(chatGroupInfo.announcement);

        // The lambda captures the position passed to this bind, not the holder's current adapter
        // position.
        holder.itemTopView.setOnClickListener(v -> {
            if(listener!=null){
                listener.onItemClicked(position,-1,holder.itemTopView);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return itemList == null ? 0 :itemList.size();
    }


    /**
     * Looks up the four row views once per inflated layout, so binding does not search the view
     * tree again.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public View itemTopView;
        public RoundedImageView chatGroupPicView;
        public TextView chatGroupNameView;
        public TextView chatGroupDescView;

        public VH(View view) {
            super(view);
            itemTopView = view.findViewById(R.id.itemTopView);
            chatGroupPicView = view.findViewById(R.id.chatGroupPicView);
            chatGroupNameView = view.findViewById(R.id.chatGroupNameView);
            chatGroupDescView = view.findViewById(R.id.chatGroupDescView);
        }
    }

}
