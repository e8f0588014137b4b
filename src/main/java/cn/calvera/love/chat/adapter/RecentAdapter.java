/*
 * Shows a selectable list of friends, each row with avatar, nickname and a checkbox, where tapping
 * a row flips that item's isCheck flag. The selection lives on the FriendListItem objects in the
 * list passed to the constructor. Whoever holds that list can therefore read which friends are
 * ticked without asking the adapter.
 */
package cn.calvera.love.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.chat.FriendListItem;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.VH> {

    private RecyclerViewItemClickedListener clickedListener;

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    private List<FriendListItem> itemList;


    public RecentAdapter(List<FriendListItem> itemList) {
        this.itemList = itemList;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_member, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // A null entry returns early, without binding views or attaching a click listener.
        FriendListItem data=itemList.get(position);
        if (data == null) {
            return;
        }
        holder.avatarView.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(data.avatar)){
            GlideUtil.loadNormalPic(CYApplication.getInstance(), data.avatar, holder.avatarView);
        }else {
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }

        holder.nickNameTv.setText(data.nickname);
        // The checkbox is set from isCheck on every bind because holders are recycled across
        // positions.
        if (data.isCheck){
            holder.inviteCb.setChecked(true);
        }else {
            holder.inviteCb.setChecked(false);
        }
        // The listener sits on the whole row rather than the checkbox. It flips the flag and the
        // checkbox together and then notifies clickedListener, so the listener already sees the
        // new state: an unchecked row becomes isCheck true and ticked before
        // onItemClicked(position, -1, itemLay) runs.
        holder.itemLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.isCheck){
                    data.isCheck=false;
                    holder.inviteCb.setChecked(false);
                }else {
                    data.isCheck=true;
                    holder.inviteCb.setChecked(true);
                }
                if (clickedListener!=null) {
                    clickedListener.onItemClicked(position, -1, holder.itemLay);
                }
            }
        });
     }

    @Override
    public int getItemCount() {
        // The list comes from the constructor and is read directly, so it must be non-null.
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public CheckBox inviteCb;
        public RoundedImageView avatarView;
        public TextView nickNameTv;
        public LinearLayout itemLay;

        public VH(View v) {
            super(v);
            inviteCb = v.findViewById(R.id.inviteCb);
            avatarView = v.findViewById(R.id.avatarView);
            nickNameTv = v.findViewById(R.id.nickNameTv);
            itemLay = v.findViewById(R.id.itemLay);
        }
    }

}
