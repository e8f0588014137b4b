/*
 * Lists red packets with a nickname and a per-second countdown of each item's remaining time. The
 * first bind of an item id starts an RxJava interval timer on a new thread. The timer's results
 * are observed on the main thread and written into the holder from that bind. The Disposable is
 * stored in a map keyed by id, so later binds of the same id start no second timer. Detaching the
 * adapter from its RecyclerView disposes every stored timer.
 */
package cn.calvera.love.lvs.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.data.room.RedPacketComingListResponse;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RedPacketListAdapter extends RecyclerView.Adapter<RedPacketListAdapter.VH> {
    private Context context;
    private List<RedPacketComingListResponse.Coming> itemList;
    private RecyclerViewItemClickedListener listener;
    /**
     * Running countdown subscriptions keyed by item id; a present key means that id's timer was
     * already started.
     */
    private Map<Object,Disposable> map = new HashMap<>();

    public RedPacketListAdapter(Context context, List<RedPacketComingListResponse.Coming> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public void setListener(RecyclerViewItemClickedListener listener) {
        this.listener = listener;
    }


    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent,  int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.red_pecket_list_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        Log.e("position========",String.valueOf(position));
        RedPacketComingListResponse.Coming item = itemList.get(position);
        if (item == null) {
            return;
        }
        if(!map.containsKey(item.id)) {
            // interval emits 0, 1, 2, … one per second, beginning after the first second, and
            // take(leftSecond) stops after that many ticks; with leftSecond = 3 the ticks show
            // countdown(3), countdown(2), countdown(1) and then the stream completes.
            Disposable disposable = Observable.interval(1, TimeUnit.SECONDS).take(item.leftSecond)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        String s = StringUtil.countdown(item.leftSecond - aLong);
                        holder.leftTimeTv.setText(s);
                    });
            map.put(item.id, disposable);
        }
        holder.nickNameTv.setText(item.nickname);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops every timer when the list leaves its RecyclerView so no subscription keeps writing
        // into detached views.
        if(map.size()>0){
            for(Map.Entry<Object,Disposable> entry : map.entrySet()){
                entry.getValue().dispose();
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so RecyclerView
        // only reuses a holder for the same position, keeping each timer's captured holder tied to
        // its own item.
        return position;
    }

    public static class VH extends RecyclerView.ViewHolder {
        public TextView nickNameTv;
        public TextView leftTimeTv;
        public VH(@NonNull View itemView) {
            super(itemView);
            nickNameTv = itemView.findViewById(R.id.nickNameTv);
            leftTimeTv = itemView.findViewById(R.id.leftTimeTv);
        }
    }
}
