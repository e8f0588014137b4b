/*
 * Lists members that can be picked for sharing, each row with an avatar, nickname and a checkbox
 * whose state mirrors the item's isChecked flag. Rows are inflated from item_invite_member and
 * held in FriendsAdapter.VH. A tap on a row flips isChecked on the item object itself and on the
 * checkbox, then tells the listener, so the caller reads the current selection back from its own
 * list of ShareMemberItem. setItemList must run before the adapter is attached because
 * getItemCount dereferences the list.
 */
package cn.calvera.love.lvs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.chat.adapter.FriendsAdapter;
import cn.calvera.love.entity.lvs.ShareMemberItem;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * The holder type comes from FriendsAdapter, so the views accessed below are those declared there.
 */
public class ShareMemberListAdapter extends RecyclerView.Adapter<FriendsAdapter.VH> {

    private List<ShareMemberItem> itemList;
    private RecyclerViewItemClickedListener clickedListener;

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public void setItemList(List<ShareMemberItem> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public FriendsAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_invite_member, parent, false);
        return new FriendsAdapter.VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendsAdapter.VH holder, int position) {
        // A null entry returns early without resetting the checkbox or avatar of a reused holder.
        final ShareMemberItem item = itemList.get(position);
        if (item == null){
            return;
        }
        // Visibility is forced on each bind because the shared holder type may arrive with the
        // avatar hidden.
        holder.avatarView.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(item.avatar)) {
            // 只代表加载网络图片
            GlideUtil.loadNormalPic(CYApplication.getInstance(), item.avatar, holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }
        holder.nickNameTv.setText(item.nickname);
        // The checkbox is driven from the model on every bind so a recycled checkbox never carries
        // another member's state.
        if (item.isChecked){
            holder.inviteCb.setChecked(true);
        }else{
            holder.inviteCb.setChecked(false);
        }
        holder.itemLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is flipped before the listener runs, so the listener already sees the
                // new isChecked value; the position passed is the one captured at bind time.
                if (item.isChecked){
                    item.isChecked = false;
                    holder.inviteCb.setChecked(false);
                }else{
                    item.isChecked = true;
                    holder.inviteCb.setChecked(true);
                }
                if (clickedListener != null){
                    clickedListener.onItemClicked(position, -1, holder.itemLay);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Caches the checkbox, avatar, nickname and row container of one row by id.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public CheckBox inviteCb;
        public RoundedImageView avatarView;
        public TextView nickNameTv;
        public LinearLayout itemLay;

        public VH(View view) {
            super(view);
            inviteCb = view.findViewById(R.id.inviteCb);
            avatarView = view.findViewById(R.id.avatarView);
            nickNameTv = view.findViewById(R.id.nickNameTv);
            itemLay = view.findViewById(R.id.itemLay);
        }
    }
}
