package cn.calvera.love.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.entity.account.GiftGuard;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.OnViewClickListener;
import cn.calvera.love.utils.DisplayUtil;

import java.util.List;

/**
 * Gift guard ranking rows, each with its own horizontal list of gift units.
 */
public class GiftGuardAdapter extends RecyclerView.Adapter<GiftGuardAdapter.MyViewHolder> {

    private Context context;
    private List<GiftGuard> itemList;
    private OnViewClickListener onAvatarListener;
    public void setItemList(List<GiftGuard> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void setOnAvatarListener(OnViewClickListener<GiftGuard> onAvatarListener) {
        this.onAvatarListener = onAvatarListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_guard, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final GiftGuard giftGuard = itemList.get(position);
        GlideUtil.loadCircleAvatarPic(context,giftGuard.getAvatar(),holder.iv_avatar);

        holder.tv_name.setText(giftGuard.getNickName());
        // The total is shown with a count suffix appended.
        holder.tv_gift_num.setText(giftGuard.getTotal()+"支");
        // Each row reuses the nested adapter created in its holder, so recycled rows just swap in
        // a new list.
        holder.giftSmallAdapter.setItemList(giftGuard.getGitUnits());

        // Any sex value other than 1 shows the second icon.
        if(giftGuard.getSex()==1){
            holder.iv_gander.setImageResource(R.mipmap.icon_nan);
        }else {
            holder.iv_gander.setImageResource(R.mipmap.icon_nv);
        }

        holder.iv_avatar.setOnClickListener(v -> {
            if(onAvatarListener!=null){
                // The click reports the whole guard object, not a position.
                onAvatarListener.onItemClick(giftGuard);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 :itemList.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_avatar;
        public ImageView iv_gander;
        public TextView tv_name;
        public RecyclerView giftRecyclerView;
        public TextView tv_gift_num;

        public GiftSmallAdapter giftSmallAdapter;

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            iv_avatar = view.findViewById(R.id.iv_avatar);
            iv_gander = view.findViewById(R.id.iv_gander);
            giftRecyclerView = view.findViewById(R.id.giftRecyclerView);
            tv_gift_num = view.findViewById(R.id.tv_gift_num);

            // Created once per holder; setting it up here keeps the layout manager and decoration
            // from being added again on every bind.
            giftSmallAdapter = new GiftSmallAdapter();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            giftRecyclerView.setLayoutManager(linearLayoutManager);
            // Each holder adds its decoration exactly once, so spacing does not build up when rows
            // are recycled.
            giftRecyclerView.addItemDecoration(new SpacesItemDecoration((int) DisplayUtil.dp2px(view.getContext(), 10), true, false));
            giftRecyclerView.setAdapter(giftSmallAdapter);
        }

    }
}
