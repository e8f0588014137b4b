/*
 * Shows chat groups from ChatGroupInfo as rows with a picture, a name and a description, and
 * reports taps on a row to a listener. The caller provides the context used for image loading
 * through setContext, so that call must come before any row is bound. setItemList only stores the
 * list and sends no change notification, so the caller has to notify the adapter afterwards.
 */
package cn.calvera.love.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.ChatGroupInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ChatGroupListAdapter extends RecyclerView.Adapter<ChatGroupListAdapter.VH> {

    /**
     * Set only through setContext; a null value reaches GlideUtil.loadNormalPic whenever a row has
     * a picUrl.
     */
    private Context context;
    private List<ChatGroupInfo> itemList;
    private RecyclerViewItemClickedListener listener;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself and does not refresh the view; call notifyDataSetChanged after
     * it.
     */
    public void setItemList(List<ChatGroupInfo> itemList) {
        this.itemList = itemList;
    }

    public void setListener(RecyclerViewItemClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_chat_group_item, parent, false);
        VH vh = new VH(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        ChatGroupInfo chatGroupInfo = itemList.get(position);
        // An empty picUrl shows the img_kong placeholder, which also clears a picture left in a
        // recycled holder.
        if(!StringUtil.isEmpty(chatGroupInfo.picUrl)){
            GlideUtil.loadNormalPic(context,chatGroupInfo.picUrl,holder.chatGroupPicView);
        }else{
            holder.chatGroupPicView.setImageResource(R.mipmap.img_kong);
        }

        holder.chatGroupNameView.setText(chatGroupInfo.name);
        holder.chatGroupDescView.setText(chatGroupInfo.desc);

        // Reports the position captured at bind time, with -1 as the second argument.
        holder.itemTopView.setOnClickListener(v -> {
            if(listener!=null){
                listener.onItemClicked(position,-1,holder.itemTopView);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return itemList == null ? 0 :itemList.size();
    }


    /**
     * Finds the row's clickable top view, picture, name and description once, when the layout is
     * inflated.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public View itemTopView;
        public RoundedImageView chatGroupPicView;
        public TextView chatGroupNameView;
        public TextView chatGroupDescView;

        public VH(View view) {
            super(view);
            itemTopView = view.findViewById(R.id.itemTopView);
            chatGroupPicView = view.findViewById(R.id.chatGroupPicView);
            chatGroupNameView = view.findViewById(R.id.chatGroupNameView);
            chatGroupDescView = view.findViewById(R.id.chatGroupDescView);
        }
    }

}
