/*
 * Lists charm options as rows with a label and a checkbox, keeping each row's checked state in its
 * CharmBean's isCheck flag. The checkbox itself is not clickable, so a tap anywhere on the row
 * flips the flag and the checkbox together. No callback reports the change, and the selection
 * stays in the list passed to the constructor.
 */
package cn.calvera.love.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.data.account.CharmBean;

import java.util.List;

public class CharmingAdapter extends RecyclerView.Adapter<CharmingAdapter.VH> {

    private List<CharmBean> itemList;
    private Context mContext;

    public CharmingAdapter(Context context, List<CharmBean> itemList) {
        mContext = context;
        this.itemList = itemList;
    }

    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charming, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        final CharmBean charm = itemList.get(position);
        // Null entries are skipped, leaving the holder's views as they were.
        if (charm != null) {
            holder.charmingTv.setText(charm.charmName);
            // Clearing the change listener before setChecked stops the programmatic check from
            // reaching a listener as a change on a recycled holder.
            holder.charmCb.setOnCheckedChangeListener(null);

            // Taps go to charmingLay instead, which keeps the box and the bean's flag in step.
            holder.charmCb.setClickable(false);
            holder.charmingLay.setOnClickListener(null);
            // Stores the bound position as the checkbox's tag, as an Integer.
            holder.charmCb.setTag(Integer.valueOf(position));

            if (charm.isCheck) {
                holder.charmCb.setChecked(true);
            } else {
                holder.charmCb.setChecked(false);
            }

            holder.charmingLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the bean together with the box, so rebinding after scrolling shows the
                    // same state.
                    if (charm.isCheck) {
                        charm.isCheck = false;
                        holder.charmCb.setChecked(false);
                    } else {
                        charm.isCheck = true;
                        holder.charmCb.setChecked(true);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public TextView charmingTv;
        public CheckBox charmCb;
        public LinearLayout charmingLay;

        public VH(View view) {
            super(view);
            charmingTv = view.findViewById(R.id.charmingTv);
            charmCb = view.findViewById(R.id.charmCb);
            charmingLay = view.findViewById(R.id.charmingLay);
        }
    }
}
