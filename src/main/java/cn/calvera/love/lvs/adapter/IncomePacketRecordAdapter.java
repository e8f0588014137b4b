/*
 * Shows received red packet records in RecyclerView rows: a packet type icon, nickname, amount,
 * time text and a luckiest tag. The context and list are fixed at construction, and no setter
 * replaces the list. Row taps go to an optional RecyclerViewItemClickedListener along with the row
 * position.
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
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.data.room.ReceivePacketListResponse;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;

import java.util.List;

public class IncomePacketRecordAdapter extends RecyclerView.Adapter<IncomePacketRecordAdapter.VH> {

    public static class VH extends RecyclerView.ViewHolder {
        public ImageView packetTypeImv;
        public TextView hostNickNameTv;
        public TextView numTv;
        public TextView timeTv;
        public TextView luckiestView;
        /**
         * This field holds the inner layout with id itemView. It hides RecyclerView.ViewHolder's
         * own itemView root field within this class.
         */
        public LinearLayout itemView;

        public VH(@NonNull View view) {
            super(view);
            packetTypeImv = view.findViewById(R.id.packetTypeImv);
            hostNickNameTv = view.findViewById(R.id.hostNickNameTv);
            numTv = view.findViewById(R.id.numTv);
            timeTv = view.findViewById(R.id.timeTv);
            luckiestView = view.findViewById(R.id.luckiestView);
            itemView = view.findViewById(R.id.itemView);
        }
    }

    private Context context;
    private List<ReceivePacketListResponse.RedPackageReceive> itemList;

    /**
     * The list must be non-null, because getItemCount reads its size directly.
     */
    public IncomePacketRecordAdapter(Context context, List<ReceivePacketListResponse.RedPackageReceive> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    private RecyclerViewItemClickedListener listener;

    public void setListener(RecyclerViewItemClickedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.red_packet_record_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int position) {
        ReceivePacketListResponse.RedPackageReceive redPackage = itemList.get(position);
        // A null entry is skipped, and nothing is bound for that row.
        if (redPackage == null)
            return;
        vh.packetTypeImv.setVisibility(View.VISIBLE);
        // redPackageType 1 selects the icon_red_packet_ping image. Any other type uses
        // icon_red_packet_pu.
        if (redPackage.redPackageType == 1) {
            vh.packetTypeImv.setImageResource(R.mipmap.icon_red_packet_ping);
        } else {
            vh.packetTypeImv.setImageResource(R.mipmap.icon_red_packet_pu);
        }
        vh.hostNickNameTv.setText(redPackage.nickname);
        // The amount is shown with a unit suffix, so 5 becomes "5支".
        vh.numTv.setText(redPackage.amount + "支");
        vh.timeTv.setText(redPackage.createTimeStr);
        // best == 1 shows the luckiest tag, and other values hide it, so reused rows reset.
        if (redPackage.best == 1) {
            vh.luckiestView.setVisibility(View.VISIBLE);
        } else {
            vh.luckiestView.setVisibility(View.GONE);
        }
        vh.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // -1 fills the second argument, and the position and row view identify the tap.
                listener.onItemClicked(position, -1, vh.itemView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
