/*
 * Lists nearby Baidu Poi places so the user can choose a location. setDatas always inserts a
 * placeholder Poi carrying DE_SELECT_LOCATION_TXT ("不显示位置", don't show location) at index 0.
 * addDatas appends more places after it with a ranged insert notification. A tap sends the row's
 * name, not its position, to the listener, so the placeholder row reports that constant text.
 */
package cn.calvera.love.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.listener.OnViewClickListener;
import cn.calvera.love.utils.StringUtil;

import com.baidu.location.Poi;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {

    Context context;
    List<Poi> datas;
    OnViewClickListener onViewClickListener;

    public static final String DE_SELECT_LOCATION_TXT = "不显示位置";

    /**
     * Inserts into the given list itself, so that list must be modifiable. Passing the same list
     * twice adds a second placeholder.
     */
    public void setDatas(List<Poi> datas) {
        if (datas == null) {
            this.datas = new ArrayList<>();
        } else {
            this.datas = datas;
        }
        // This placeholder is rebuilt on every call and always sits first, ahead of the real
        // places.
        Poi poi = new Poi("",DE_SELECT_LOCATION_TXT,0,null,null);

        this.datas.add(0,poi);
        notifyDataSetChanged();
    }

    /**
     * Needs setDatas to have run first, because this.datas is null until then; a null argument is
     * ignored.
     */
    public void addDatas(List<Poi> datas) {
        if (datas == null) {
            return;
        }
        // The new rows are inserted after the old end. Example: 4 rows plus 3 new ones inserts
        // positions 4 to 6.
        int positionStart = this.datas.size();
        this.datas.addAll(datas);
        notifyItemRangeInserted(positionStart, datas.size());
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_address_item, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Poi topicData = datas.get(position);
        // An empty name leaves the text view holding whatever it showed before.
        if (!StringUtil.isEmpty(topicData.getName())) {
            holder.titleTextView.setText(topicData.getName());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    // The listener gets the place name; for the first row this equals
                    // DE_SELECT_LOCATION_TXT.
                    onViewClickListener.onItemClick(topicData.getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until setDatas has been called.
        return datas == null ? 0 : datas.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;

        public MyViewHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.titleTextView);
        }
    }
}
