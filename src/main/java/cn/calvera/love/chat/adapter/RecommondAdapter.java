/*
 * Binds group entries into rows showing the group avatar, name, announcement, an owner badge and a
 * member count. Row taps go to an optional click listener. The list is given once through the
 * constructor and read directly for size and binding; only the listener can be replaced later.
 */
package cn.calvera.love.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.chat.GroupListResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class RecommondAdapter extends RecyclerView.Adapter<RecommondAdapter.VH> {

    private RecyclerViewItemClickedListener clickedListener;

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    private List<GroupListResponse.Group> itemList;


    public RecommondAdapter(List<GroupListResponse.Group> itemList) {
        this.itemList = itemList;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_group, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // A null entry returns before any view is updated or a click listener is set.
        GroupListResponse.Group data=itemList.get(position);
        if (data == null) {
            return;
        }
        holder.groupAvatarView.setVisibility(View.VISIBLE);
        // An empty groupAvatar URL falls back to the placeholder image, so a recycled holder does
        // not keep another group's picture.
        if (!StringUtil.isEmpty(data.groupAvatar)){
            GlideUtil.loadNormalPic(CYApplication.getInstance(), data.groupAvatar, holder.groupAvatarView);
        }else {
            holder.groupAvatarView.setImageResource(R.mipmap.img_kong);
        }

        // The name and announcement are written only when they are non-empty; otherwise the
        // TextView is cleared.
        if (!StringUtil.isEmpty(data.nickName)) {
            holder.groupNameTv.setText(data.nickName);
        } else {
            holder.groupNameTv.setText("");
        }
        if (!StringUtil.isEmpty(data.announcement)) {
            holder.noticeTv.setText(data.announcement);
        } else {
            holder.noticeTv.setText("");
        }
        // managerTv is shown only when owner is true. It uses GONE otherwise, so the badge takes
        // no space in those rows.
        if (data.owner){
            holder.managerTv.setVisibility(View.VISIBLE);
        }else {
            holder.managerTv.setVisibility(View.GONE);
        }
        // The count is concatenated with the unit character, so a memberNumber of 12 is shown as
        // "12人".
        holder.memberNumTv.setText(data.memberNumber+"人");

        holder.itemLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedListener!=null) {
                    // The second argument is always -1; the position and itemLay are what identify
                    // the tapped row.
                    clickedListener.onItemClicked(position, -1, holder.itemLay);
                }
            }
        });
     }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public RoundedImageView groupAvatarView;
        public TextView groupNameTv;
        public TextView noticeTv;
        public TextView memberNumTv;
        public TextView managerTv;
        public RelativeLayout itemLay;

        public VH(View v) {
            super(v);
            groupAvatarView = v.findViewById(R.id.groupAvatarView);
            groupNameTv = v.findViewById(R.id.groupNameTv);
            noticeTv = v.findViewById(R.id.noticeTv);
            memberNumTv = v.findViewById(R.id.memberNumTv);
            managerTv = v.findViewById(R.id.managerTv);
            itemLay = v.findViewById(R.id.itemLay);
        }
    }

}
