/*
 * Renders a list of blocked users, each row with an avatar, the nickname, a short profile line and
 * a remove button. The adapter only reads the list it was given. Pressing remove reports the row
 * position to the RemoveListener set through setRemoveListener, and the list is not changed here.
 * While no listener is set, the button does nothing.
 */
package cn.calvera.love.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.account.BlackListResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Locale;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.VH> {

    private List<BlackListResponse.BlackList> itemList;
    private Context context;

    /**
     * Optional; stays null until setRemoveListener is called.
     */
    private RemoveListener listener;

    public BlackListAdapter(List<BlackListResponse.BlackList> itemList, Context context) {
        this.itemList = itemList;
        this.context = context;
    }

    public interface RemoveListener {
        void remove(int position);
    }

    public void setRemoveListener(RemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_black_list_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        BlackListResponse.BlackList bean = itemList.get(position);

        // Visibility, background and label are set on every bind because holders are recycled
        // between rows.
        holder.avatarView.setVisibility(View.VISIBLE);
        holder.actionBtn.setBackgroundResource(R.drawable.yellow_round_16_selector);
        holder.actionBtn.setText("移除");

        // An empty avatar URL shows the img_kong placeholder instead of starting a Glide load.
        if (!StringUtil.isEmpty(bean.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), bean.avatar, holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }

        holder.titleView.setText(bean.nickname);

        // A height of 0 and an empty city each count as absent, and their segment is dropped. Age
        // 25, height 170 and a city give "25岁 | 170cm | city"; age 25 with height 0 and no city
        // gives just "25岁". Locale.CHINA fixes the number formatting.
        String desc;
        if (bean.height != 0 && !StringUtil.isEmpty(bean.city)) {
            desc = String.format(Locale.CHINA, "%d岁 | %dcm | %s", bean.age, bean.height, bean.city);
        } else if (bean.height == 0 && !StringUtil.isEmpty(bean.city)) {
            desc = String.format(Locale.CHINA, "%d岁 | %s", bean.age, bean.city);
        } else if (bean.height != 0 && StringUtil.isEmpty(bean.city)) {
            desc = String.format(Locale.CHINA, "%d岁 | %dcm", bean.age, bean.height);
        } else {
            desc = String.format(Locale.CHINA, "%d岁", bean.age);
        }
        holder.descView.setText(desc);

        holder.actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position captured at this bind; it is not looked up again at
                    // click time.
                    listener.remove(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public View topPanel;
        public RoundedImageView avatarView;
        public TextView titleView;
        public TextView descView;
        public TextView actionBtn;

        public VH(View view) {
            super(view);
            topPanel = view.findViewById(R.id.topPanel);
            avatarView = view.findViewById(R.id.avatarView);
            titleView = view.findViewById(R.id.titleView);
            descView = view.findViewById(R.id.descView);
            actionBtn = view.findViewById(R.id.actionBtn);
        }
    }
}
