/*
 * Shows the red packets a user has sent as rows of packet type, amount, send time and a
 * claim-status summary. The list and a Context are fixed in the constructor; the Context is used
 * only to resolve colours during binding. onBindViewHolder turns the numeric packageType and
 * status codes into fixed Chinese labels, and row taps are forwarded to an optional listener with
 * the tapped position.
 */
package cn.calvera.love.lvs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.data.room.SendPacketListResponse;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;

import java.util.List;

public class SendPacketRecordAdapter extends RecyclerView.Adapter<SendPacketRecordAdapter.VH> {

    /**
     * Needed by ContextCompat.getColor to resolve the gray text colour on every bind.
     */
    private Context context;
    private List<SendPacketListResponse.RedPackageSend> itemList;
    private RecyclerViewItemClickedListener listener;

    public SendPacketRecordAdapter(Context context, List<SendPacketListResponse.RedPackageSend> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public void setListener(RecyclerViewItemClickedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.red_packet_record_item, parent, false);
        VH vh = new VH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull SendPacketRecordAdapter.VH holder, int position) {

        // A null entry skips binding entirely, leaving the holder's previous contents in place.
        final SendPacketListResponse.RedPackageSend item = itemList.get(position);
        if (item == null) {
            return;
        }
        // packageType 1 is shown as a luck-based packet; any other value is shown as a normal
        // packet.
        if (item.packageType == 1){
            holder.hostNickNameTv.setText("拼手气红包");

        }else{
            holder.hostNickNameTv.setText("普通红包");

        }
        // The amount is concatenated with a counting word, so amount 5 shows as "5支".
        holder.numTv.setText(item.amount + "支");
        holder.timeTv.setText(item.createTimeStr);
        // The colour is reset on every bind so a recycled holder never keeps a different colour.
        holder.luckiestView.setTextColor(ContextCompat.getColor(context, R.color.text_gray));

        StringBuffer biaotit = new StringBuffer();
        // Status 1 means fully claimed and 2 means not fully claimed; every other status,
        // including 0, is treated as expired.
        if (item.status == 1){
            biaotit.append("已领完 ");
        }else if (item.status == 2){
            biaotit.append("未领完 ");
        }else{
            biaotit.append("已过期 ");
        }
        // Appends claimed over total, so status 2 with receiveNum 3 and num 10 gives "未领完 3/10".
        biaotit.append(item.receiveNum).append("/").append(item.num);
        holder.luckiestView.setText(biaotit.toString());

        holder.itemView.setOnClickListener(v -> {
            if (listener != null){
                // holder.itemView here is the VH field, which hides the base class field of the
                // same name and refers to the LinearLayout found by id itemView inside the row.
                listener.onItemClicked(position, -1, holder.itemView);
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        /**
         * Declared with the same name as RecyclerView.ViewHolder.itemView, so inside this adapter
         * it hides the base field.
         */
        public LinearLayout itemView;
        public ImageView packetTypeImv;
        public TextView hostNickNameTv;
        public TextView numTv;
        public TextView timeTv;
        public TextView luckiestView;

        public VH(@NonNull View itemView) {
            super(itemView);
            packetTypeImv = itemView.findViewById(R.id.packetTypeImv);
            hostNickNameTv = itemView.findViewById(R.id.hostNickNameTv);
            numTv = itemView.findViewById(R.id.numTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            luckiestView = itemView.findViewById(R.id.luckiestView);
            // The parameter itemView is the inflated root; this.itemView takes the child with id
            // itemView, found within that root.
            this.itemView = itemView.findViewById(R.id.itemView);
        }
    }
}
