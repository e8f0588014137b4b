/*
 * Shows a fixed set of recharge packages, each pairing a rose amount with a price, and tracks
 * which one is selected. descArr and priceArr are parallel arrays of nine entries and getItemCount
 * follows priceArr, so both must keep the same length. A tap moves the selection, tells the
 * listener and redraws every row, and getSelectedPrice returns the price of the current choice.
 * When the first-recharge flag is set, the package priced 6 also shows a reward icon whose taps go
 * to a separate listener.
 */
package cn.calvera.love.lvs.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.listener.OnViewClickListener;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;

import java.util.Locale;

public class PayItemListAdapter extends RecyclerView.Adapter<PayItemListAdapter.VH> {

    private RecyclerViewItemClickedListener listener;
    /**
     * When true, the package priced 6 shows the reward icon; setting it does not refresh bound
     * rows.
     */
    private boolean rechargeFirstly;

    /**
     * Index into both arrays; it starts at 1, so the package priced 6 is selected until the user
     * taps another.
     */
    private int selectedPos = 1;
    /**
     * descArr[i] describes the package priced priceArr[i]; for example, index 3 pairs the
     * 1080-rose entry with price 108.
     */
    private String[] descArr = new String[]{"10玫瑰", "60玫瑰", "300玫瑰", "1080玫瑰", "2888玫瑰", "5000玫瑰"
            , "10000玫瑰", "20000玫瑰", "30000玫瑰"};
    private int[] priceArr = new int[]{1, 6, 30, 108, 288, 500, 1000, 2000, 3000};

    /**
     * With the default selection this returns 6.
     */
    public int getSelectedPrice() {
        return priceArr[selectedPos];
    }

    public void setListener(RecyclerViewItemClickedListener listener) {
        this.listener = listener;
    }

    public void setRechargeFirstly(boolean rechargeFirstly) {
        this.rechargeFirstly = rechargeFirstly;
    }

    private OnViewClickListener clickListener;

    public void setClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lvs_pay_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.descView.setText(descArr[position]);
        // The price label is the integer after a yuan sign, so 288 becomes ¥288.
        holder.priceView.setText(String.format(Locale.CHINA, "¥%d", priceArr[position]));
        if (priceArr[position] == 6 && rechargeFirstly) {
            holder.rewardImv.setVisibility(View.VISIBLE);
        } else {
            holder.rewardImv.setVisibility(View.GONE);
        }
        // Both branches set the background and both text colors, so a recycled row never keeps the
        // selected styling.
        if (position == selectedPos) {
            holder.viewPanel.setBackground(ContextCompat.getDrawable(CYApplication.getInstance(), R.drawable.round_rect_radius_8_purple_stroke_white_bg));
            holder.descView.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.purple));
            holder.priceView.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.purple));
        } else {
            holder.viewPanel.setBackground(ContextCompat.getDrawable(CYApplication.getInstance(), R.drawable.round_rect_radius_8_light_grey_bg));
            holder.descView.setTextColor(Color.BLACK);
            holder.priceView.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.fontCommonLight));
        }

        // Stores the bound position as the new selection, then notifyDataSetChanged rebinds every
        // row so the previous choice loses its highlight.
        holder.viewPanel.setOnClickListener(v -> {
            selectedPos = position;
            if (listener != null) {
                listener.onItemClicked(position, -1, holder.viewPanel);
            }
            notifyDataSetChanged();
        });

        // Reward icon taps go to clickListener rather than listener, and this handler does not
        // change selectedPos.
        holder.rewardImv.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(holder.rewardImv);
            }
        });

    }

    @Override
    public int getItemCount() {
        return priceArr.length;
    }

    public static class VH extends RecyclerView.ViewHolder {

        public View viewPanel;
        public TextView descView;
        public TextView priceView;
        public ImageView rewardImv;

        public VH(View view) {
            super(view);
            viewPanel = view.findViewById(R.id.viewPanel);
            descView = view.findViewById(R.id.descView);
            priceView = view.findViewById(R.id.priceView);
            rewardImv = view.findViewById(R.id.rewardImv);
        }
    }
}
