/*
 * Lists received PK invitations, each showing the inviting host's avatar, nickname, sex icon and
 * an agree button labelled with the seconds left before the invitation expires. The owner supplies
 * the list through setList and handles the agree and refuse buttons through OperationListener,
 * which gets an operation code and the invitation at that row.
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
import cn.calvera.love.entity.lvs.PkInvitationDetail;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.EstimateServerTimeUtil;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Locale;

public class PKInvitationListAdapter extends RecyclerView.Adapter<PKInvitationListAdapter.VH> {

    /**
     * getItemCount reads its size, so it has to be set before the list is shown; null entries bind
     * nothing.
     */
    private List<PkInvitationDetail.ReceiveInvitation> itemList;
    private OperationListener listener;

    public void setList(List<PkInvitationDetail.ReceiveInvitation> contributionList) {
        this.itemList = contributionList;
    }

    public void setOnOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_invitation, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        PkInvitationDetail.ReceiveInvitation contribution = itemList.get(position);
        if (contribution == null) {
            return;
        }

        if (!StringUtil.isEmpty(contribution.hostAvatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), contribution.hostAvatar, holder.itemMemberIcon);
        } else {
            holder.itemMemberIcon.setImageResource(R.mipmap.img_kong);
        }

        // The countdown is computed only at bind time against the estimated server clock, so the
        // label changes only when the row is rebound. For example, expire time 1,065,000 and
        // server time 1,000,000 leave 65,000, divided by 1000 into a label ending in 65s. An
        // expire time of zero or less leaves the button text unchanged.
        if (contribution.invitationExpireTime > 0) {
            int leftTime = Integer.parseInt(String.valueOf(contribution.invitationExpireTime - EstimateServerTimeUtil.getInstance().getEstimatedServerTs()));
            holder.agreeBtn.setText(String.format(Locale.CHINA, "同意%ds", leftTime / 1000));
        }
        holder.itemMemberName.setText(contribution.hostNickname);
        if (contribution.hostSex == 1) {
            holder.itemMemberSex.setImageResource(R.mipmap.icon_nan);
        } else {
            holder.itemMemberSex.setImageResource(R.mipmap.icon_nv);
        }

        // Agree reports code 1 and refuse reports code 2, each with the item read from itemList at
        // the bound position at the time of the click.
        holder.agreeBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.operate(1, itemList.get(position));
            }
        });

        holder.refuseBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.operate(2, itemList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        public RoundedImageView itemMemberIcon;
        public TextView itemMemberName;
        public TextView agreeBtn;
        public TextView refuseBtn;
        public ImageView itemMemberSex;

        public VH(View view) {
            super(view);
            itemMemberIcon = view.findViewById(R.id.itemMemberIcon);
            itemMemberName = view.findViewById(R.id.itemMemberName);
            agreeBtn = view.findViewById(R.id.agreeBtn);
            refuseBtn = view.findViewById(R.id.refuseBtn);
            itemMemberSex = view.findViewById(R.id.itemMemberSex);
        }
    }

    /**
     * Callback for the two row buttons; onBindViewHolder sends opType 1 for agree and 2 for
     * refuse.
     */
    public interface OperationListener {
        void operate(int opType, PkInvitationDetail.ReceiveInvitation item);
    }
}
