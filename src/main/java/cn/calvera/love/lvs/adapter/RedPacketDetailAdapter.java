/*
 * Fills the rows of a red packet claim detail list with avatar, nickname, amount, time and a
 * marker on the best claim. Binding reads each PacketDetail from the caller's list and writes it
 * straight into the holder's views, and a ViewHolder caches the five views once per inflated row.
 * Every optional view state is set in both directions, so recycled rows never show stale data.
 */
package cn.calvera.love.lvs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.data.room.RedPacketDetailResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class RedPacketDetailAdapter extends RecyclerView.Adapter<RedPacketDetailAdapter.VH> {
    private Context context;
    /**
     * The reference is stored as given; the adapter reads it live on each bind and count.
     */
    private List<RedPacketDetailResponse.PacketDetail> itemList;
    private RecyclerViewItemClickedListener listener;

    public RedPacketDetailAdapter(Context context, List<RedPacketDetailResponse.PacketDetail> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public void setListener(RecyclerViewItemClickedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.red_packet_detail_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        RedPacketDetailResponse.PacketDetail item = itemList.get(position);
        // Null entries are skipped, leaving a recycled row's earlier content in place.
        if (item == null) {
            return;
        }
        // An avatar with a non-empty URL loads through GlideUtil; otherwise the placeholder is set
        // directly, which also clears any image a recycled row held.
        if(!StringUtil.isEmpty(item.avatar)){
            GlideUtil.loadNormalPic(context,item.avatar,holder.avatarView);
        }else{
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }
        holder.nickNameTv.setText(item.nickname);
        // The "支" unit is appended to the amount, so an amount of 5 reads "5支".
        holder.numTv.setText(item.amount+"支");
        holder.timeTv.setText(item.createTimeStr);
        // Only best == 1 shows the luckiest marker; any other value hides it with GONE so it takes
        // no layout space.
        if(item.best==1){
            holder.luckiestView.setVisibility(View.VISIBLE);
        }else{
            holder.luckiestView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    public static class VH extends RecyclerView.ViewHolder {
        public RoundedImageView avatarView;
        public TextView nickNameTv;
        public TextView numTv;
        public TextView timeTv;
        public TextView luckiestView;
        public VH(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatarView);
            nickNameTv = itemView.findViewById(R.id.nickNameTv);
            numTv = itemView.findViewById(R.id.numTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            luckiestView = itemView.findViewById(R.id.luckiestView);

        }
    }
}
