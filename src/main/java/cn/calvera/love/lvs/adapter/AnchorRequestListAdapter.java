/*
 * Lists accounts with an avatar, nickname, VIP badge and summary line, plus accept and reject
 * buttons on each row. Button taps go to a RecyclerViewItemClickedListener with the row position,
 * an action code and the tapped view. Avatar taps go to a separate AvatarClickedListener. The
 * setters only store references, so callers notify the adapter after swapping the list.
 */
package cn.calvera.love.lvs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.AvatarClickedListener;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.AccountInfoFormatter;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class AnchorRequestListAdapter extends RecyclerView.Adapter<AnchorRequestListAdapter.VH> {

    private FragmentActivity activity;
    private List<AccountInfo> itemList;
    /**
     * Receives accept (code 0) and reject (code 1) taps; while it is null, button taps are
     * ignored.
     */
    private RecyclerViewItemClickedListener listener;

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setItemList(List<AccountInfo> itemList) {
        this.itemList = itemList;
    }

    public void setListener(RecyclerViewItemClickedListener listener) {
        this.listener = listener;
    }

    private AvatarClickedListener avatarClickedListener;

    public void setAvatarClickedListener(AvatarClickedListener avatarClickedListener) {
        this.avatarClickedListener = avatarClickedListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_anchor_request_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        AccountInfo accountInfo = itemList.get(position);
        holder.avatarView.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(accountInfo.avatar)) {
            GlideUtil.loadNormalPic(activity, accountInfo.avatar, holder.avatarView);
        } else {
            // The placeholder covers missing avatars and also replaces any image a recycled row
            // still shows.
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }
        holder.avatarView.setOnClickListener(view -> {
            if(avatarClickedListener != null) {
                // -1 marks the avatar and stays apart from the 0 and 1 used by the buttons.
                avatarClickedListener.onAvatarClicked(position, -1);
            }
        });
        holder.nameView.setText(accountInfo.nickname);
        if (accountInfo.vip) {
            holder.vipImage.setVisibility(View.VISIBLE);
        } else {
            holder.vipImage.setVisibility(View.GONE);
        }
        holder.infoView.setText(AccountInfoFormatter.formatDescInfo(accountInfo.age, accountInfo.height, accountInfo.province));
        // The tapped button is handed to the listener, which may change its state. Re-enabling it
        // on each bind stops a recycled row from inheriting that state.
        holder.acceptBtn.setEnabled(true);
        holder.acceptBtn.setOnClickListener(view -> {
            if(listener != null) {
                // The listener gets the position, action 0 and the accept button itself.
                listener.onItemClicked(position, 0, holder.acceptBtn);
            }
        });
        holder.rejectBtn.setEnabled(true);
        holder.rejectBtn.setOnClickListener(view -> {
            if(listener != null) {
                // Action 1 marks a reject for this row, with the reject button passed along.
                listener.onItemClicked(position, 1, holder.rejectBtn);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return itemList == null ? 0 : itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        public RoundedImageView avatarView;
        public TextView nameView;
        public ImageView vipImage;
        public TextView infoView;
        public TextView acceptBtn;
        public TextView rejectBtn;

        public VH(@NonNull View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.avatarView);
            this.nameView = itemView.findViewById(R.id.nameView);
            this.vipImage = itemView.findViewById(R.id.vipImage);
            this.infoView = itemView.findViewById(R.id.infoView);
            this.acceptBtn = itemView.findViewById(R.id.acceptBtn);
            this.rejectBtn = itemView.findViewById(R.id.rejectBtn);
        }
    }
}
