/*
 * Binds room member rows showing avatar, mute or ban badge, name, an optional sex icon, a VIP
 * icon, a formatted age, height and province line, and action buttons. The type field chooses the
 * mode: 1 shows sex icons plus kick and quit buttons, 0 shows kick and join buttons, and any other
 * value shows only the remove button. Each button reports its position and an action code to
 * RecyclerViewItemClickedListener: 12 kick, 0 join, 1 quit, 13 remove. This lets one handler tell
 * the buttons apart. All state comes through setters, so the activity, list and type should be set
 * before rows bind.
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

public class RoomMemberListAdapter extends RecyclerView.Adapter<RoomMemberListAdapter.VH> {
    /**
     * Passed to GlideUtil as the context for avatar loads.
     */
    private FragmentActivity activity;
    private List<AccountInfo> itemList;
    /**
     * The display mode is read on every bind, so changing it only affects rows bound afterwards
     * unless the adapter is refreshed.
     */
    private int type;
    private RecyclerViewItemClickedListener itemClickedListener;
    private AvatarClickedListener avatarClickedListener;

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setItemList(List<AccountInfo> itemList) {
        this.itemList = itemList;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setItemClickedListener(RecyclerViewItemClickedListener itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    public void setAvatarClickedListener(AvatarClickedListener avatarClickedListener) {
        this.avatarClickedListener = avatarClickedListener;
    }



    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_room_member_item, parent, false);

        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        AccountInfo item = itemList.get(position);
        // Empty avatar URLs get the placeholder image, which also replaces any picture a recycled
        // row held.
        if(!StringUtil.isEmpty(item.avatar)){
            GlideUtil.loadNormalPic(activity,item.avatar,holder.avatarView);
        }else{
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }
        // Avatar taps pass -1 as the second argument, distinct from the button action codes.
        holder.avatarView.setOnClickListener(v->{
            if(avatarClickedListener!=null){
                avatarClickedListener.onAvatarClicked(position,-1);
            }
        });

        // roleType -2 shows "禁言" (muted) and -1 shows "禁入" (barred from entering); any other role
        // hides the badge.
        if(item.roleType == -2){
            holder.userStatusView.setText("禁言");
            holder.userStatusView.setVisibility(View.VISIBLE);
        }else if(item.roleType == -1){
            holder.userStatusView.setText("禁入");
            holder.userStatusView.setVisibility(View.VISIBLE);
        }else{
            holder.userStatusView.setVisibility(View.GONE);
        }

        // The name is set in both modes, but only mode 1 shows the sex icon, where sex == 1 picks
        // icon_nan and any other value picks icon_nv.
        if(type==1){
            holder.nameView.setText(item.nickname);
            holder.sexImgView.setVisibility(View.VISIBLE);
            if(item.sex==1){
                holder.sexImgView.setImageResource(R.mipmap.icon_nan);
            }else{
                holder.sexImgView.setImageResource(R.mipmap.icon_nv);
            }

        }else{
            holder.nameView.setText(item.nickname);
            holder.sexImgView.setVisibility(View.GONE);
        }

        if(item.vip){
            holder.vipImage.setVisibility(View.VISIBLE);
        }else{
            holder.vipImage.setVisibility(View.GONE);
        }


        // AccountInfoFormatter builds the single descriptive line from age, height and province.
        holder.infoView.setText(AccountInfoFormatter.formatDescInfo(item.age,item.height,item.province));
        // The kick button reports code 12; the other buttons below use 0, 1 and 13, which the
        // listener uses to pick an action.
        holder.kickOutBtn.setOnClickListener(v->{
            if(itemClickedListener!=null){
                itemClickedListener.onItemClicked(position,12,holder.kickOutBtn);
            }
        });

        holder.anchorJoinBtn.setOnClickListener(v->{
            if(itemClickedListener!=null){
                itemClickedListener.onItemClicked(position,0,holder.anchorJoinBtn);
            }
        });

        holder.anchorQuitBtn.setOnClickListener(v->{
            if(itemClickedListener!=null){
                itemClickedListener.onItemClicked(position,1,holder.anchorQuitBtn);
            }
        });

        holder.removeBtn.setOnClickListener(v->{
            if(itemClickedListener!=null){
                itemClickedListener.onItemClicked(position,13,holder.removeBtn);
            }
        });

        // Each branch sets visibility for all four buttons so a recycled holder never keeps
        // buttons from another mode, and shown buttons are re-enabled; for example type 2 leaves
        // only the remove button visible.
        if(type == 1){
            holder.kickOutBtn.setVisibility(View.VISIBLE);
            holder.kickOutBtn.setEnabled(true);
            holder.anchorQuitBtn.setVisibility(View.VISIBLE);
            holder.anchorQuitBtn.setEnabled(true);
            holder.anchorJoinBtn.setVisibility(View.GONE);
            holder.removeBtn.setVisibility(View.GONE);
        }else if (type == 0){
            holder.kickOutBtn.setVisibility(View.VISIBLE);
            holder.kickOutBtn.setEnabled(true);
            holder.anchorJoinBtn.setVisibility(View.VISIBLE);
            holder.anchorJoinBtn.setEnabled(true);
            holder.anchorQuitBtn.setVisibility(View.GONE);
            holder.removeBtn.setVisibility(View.GONE);
        }else{
            holder.kickOutBtn.setVisibility(View.GONE);
            holder.anchorJoinBtn.setVisibility(View.GONE);
            holder.anchorQuitBtn.setVisibility(View.GONE);
            holder.removeBtn.setVisibility(View.VISIBLE);
            holder.removeBtn.setEnabled(true);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setItemList is
        // called.
        return itemList==null?0:itemList.size();
    }


    public static class VH extends RecyclerView.ViewHolder {
        public RoundedImageView avatarView;
        public TextView userStatusView;
        public TextView nameView;
        public ImageView sexImgView;
        public ImageView vipImage;
        public TextView infoView;
        public TextView kickOutBtn;
        public TextView anchorJoinBtn;
        public TextView anchorQuitBtn;
        public TextView removeBtn;
        public View controlPanel;


        public VH(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatarView);
            userStatusView = itemView.findViewById(R.id.userStatusView);
            nameView = itemView.findViewById(R.id.nameView);
            sexImgView = itemView.findViewById(R.id.sexImgView);
            vipImage = itemView.findViewById(R.id.vipImage);
            infoView = itemView.findViewById(R.id.infoView);
            kickOutBtn = itemView.findViewById(R.id.kickOutBtn);
            anchorJoinBtn = itemView.findViewById(R.id.anchorJoinBtn);
            anchorQuitBtn = itemView.findViewById(R.id.anchorQuitBtn);
            removeBtn = itemView.findViewById(R.id.removeBtn);
            controlPanel = itemView.findViewById(R.id.controlPanel);
        }

    }
}
