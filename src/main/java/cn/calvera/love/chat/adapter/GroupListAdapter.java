/*
 * Renders groups with an avatar, name, announcement, member count and a badge shown only when the
 * group's owner flag is set. The list comes in through the constructor, and getItemCount reads it
 * without a null check. Every visible field is rewritten on each bind so that recycled rows carry
 * nothing over. A tap on the row layout reports the bound position to the click listener.
 */
package cn.calvera.love.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.chat.GroupListResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 群列表adapter
 */
public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.VH> {

    private RecyclerViewItemClickedListener clickedListener;

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    private List<GroupListResponse.Group> itemList;

    public GroupListAdapter(List<GroupListResponse.Group> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_group, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final GroupListResponse.Group data = itemList.get(position);
        // A null entry skips binding entirely, so the holder keeps its previous content and click
        // handler.
        if (data == null) {
            return;
        }
        // Loads the group avatar when StringUtil.isEmpty reports a URL; otherwise it sets the
        // placeholder, so a recycled row never shows another group's picture.
        holder.groupAvatarView.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(data.groupAvatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), data.groupAvatar, holder.groupAvatarView);
        } else {
            holder.groupAvatarView.setImageResource(R.mipmap.img_kong);
        }

        // An empty name or announcement clears the old text, which on a recycled holder
        // would be the previous group's value.
        if (!StringUtil.isEmpty(data.nickName)) {
            holder.groupNameTv.setText(data.nickName);
        } else {
            holder.groupNameTv.setText("");
        }

        if (!StringUtil.isEmpty(data.announcement)) {
            holder.noticeTv.setText(data.announcement);
        } else {
            holder.noticeTv.setText("");
        }

        // Visibility is set in both branches. Setting it only for owners would leave the badge
        // visible on recycled rows for groups without the flag.
        if (data.owner) {
            holder.managerTv.setVisibility(View.VISIBLE);
        } else {
            holder.managerTv.setVisibility(View.GONE);
        }

        // The count gets the 人 suffix appended directly, so a memberNumber of 12 reads "12人".
        holder.memberNumTv.setText(data.memberNumber + "人");

        holder.itemLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickedListener != null) {
                    // Sends a fixed -1 as the second argument, with the row layout as the view.
                    clickedListener.onItemClicked(position, -1, holder.itemLay);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        public RoundedImageView groupAvatarView;
        public TextView groupNameTv;
        public TextView noticeTv;
        public TextView memberNumTv;
        public TextView managerTv;
        public RelativeLayout itemLay;

        public VH(@NonNull View iv) {
            super(iv);

            groupAvatarView = iv.findViewById(R.id.groupAvatarView);
            groupNameTv = iv.findViewById(R.id.groupNameTv);
            noticeTv = iv.findViewById(R.id.noticeTv);
            memberNumTv = iv.findViewById(R.id.memberNumTv);
            managerTv = iv.findViewById(R.id.managerTv);
            itemLay = iv.findViewById(R.id.itemLay);
        }
    }
}
