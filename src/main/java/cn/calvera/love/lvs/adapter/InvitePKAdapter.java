/*
 * Binds members who can be invited to a PK into RecyclerView rows with avatar, nickname, sex icon,
 * an image loaded through Glide and an action button. setList supplies the list. getItemCount
 * reads that list's size directly, so the list must be set before the RecyclerView asks for a
 * count. On each bind, the action button is passed to ClickFilter.setFilter and then given a
 * listener that reports the row position.
 */
package cn.calvera.love.lvs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.room.PkInviteMemberResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.widgets.ClickFilter;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class InvitePKAdapter extends RecyclerView.Adapter<InvitePKAdapter.VH> {

    public static class VH extends RecyclerView.ViewHolder {
        public RoundedImageView itemMemberIcon;
        public TextView itemMemberName;
        public TextView actionBtn;
        public ImageView itemMemberSex;
        public ImageView gifImv;

        public VH(@NonNull View view) {
            super(view);
            itemMemberIcon = view.findViewById(R.id.itemMemberIcon);
            itemMemberName = view.findViewById(R.id.itemMemberName);
            actionBtn = view.findViewById(R.id.actionBtn);
            itemMemberSex = view.findViewById(R.id.itemMemberSex);
            gifImv = view.findViewById(R.id.gifImv);
        }
    }

    private List<PkInviteMemberResponse.InviteMemberInfo> itemList;

    public void setList(List<PkInviteMemberResponse.InviteMemberInfo> itemList) {
        this.itemList = itemList;
    }

    private OnClickListener listener;

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives only the row position, so the caller looks up the member in its own copy of the
     * list.
     */
    public interface OnClickListener {
        void onClick(int pos);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_list, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int position) {
        final PkInviteMemberResponse.InviteMemberInfo info = itemList.get(position);
        // A null entry is skipped, and nothing is bound for that row.
        if (info == null)
            return;
        if (!StringUtil.isEmpty(info.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), info.avatar, vh.itemMemberIcon);
        } else {
            vh.itemMemberIcon.setImageResource(R.mipmap.img_kong);
        }
        vh.itemMemberName.setText(info.nickname);
        // Glide loads the same drawable into every row, whatever the member.
        Glide.with(CYApplication.getInstance()).load(R.drawable.icon_invite_list).into(vh.gifImv);
        // sex 1 shows icon_nan. Any other value, including an unset 0, shows icon_nv.
        if (info.sex == 1)
            vh.itemMemberSex.setImageResource(R.mipmap.icon_nan);
        else
            vh.itemMemberSex.setImageResource(R.mipmap.icon_nv);

        // ClickFilter is applied to the button on every bind, before the tap listener below is
        // attached.
        ClickFilter.setFilter(vh.actionBtn);
        vh.actionBtn.setOnClickListener(v -> {
            if (listener != null)
                listener.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
