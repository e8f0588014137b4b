/*
 * Renders comment rows showing an avatar, a nickname, a gender icon, a content line and a
 * formatted time. The content line can start with a clickable "回复 nickname" (reply to nickname)
 * prefix, followed by a colon and the emoji-processed comment text. Every tap goes to one listener
 * as onItemClicked(position, code, view), where the code names the tapped part: 2 for the reply
 * text, 4 for the more icon, 5 for the avatar or the name, and 6 for the reply-target nickname.
 * The context captured in onCreateViewHolder supplies the span colour and is used for avatar
 * loading.
 */
package cn.calvera.love.account.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.data.account.CommentData;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.widgets.MyClickableSpan;

import com.tencent.qcloud.tim.uikit.component.face.FaceManager;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyViewHolder> {

    /**
     * Set in onCreateViewHolder and later used for loading avatars and reading the span colour.
     */
    private Context context;
    private List<CommentData> itemList;
    private RecyclerViewItemClickedListener clickedListener;
    /**
     * Keeps the given list itself rather than a copy and redraws every row.
     */
    public void setItemList(List<CommentData> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    /**
     * Returns the adapter's own list, so callers can look up the comment at a reported position.
     */
    public List<CommentData> getItemList() {
        return itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_comment_item, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final CommentData topicData = itemList.get(position);
        GlideUtil.loadCircleAvatarPic(context,topicData.avatar,holder.avatarImageView);
        holder.nameTextView.setText(topicData.nickname);
        // Only a sex value of 1 shows icon_nan; every other value, 0 included, shows icon_nv.
        if(topicData.sex==1){
            holder.genderImageView.setImageResource(R.mipmap.icon_nan);
        }else {
            holder.genderImageView.setImageResource(R.mipmap.icon_nv);
        }



        // Assembled fresh on every bind, so a recycled holder never keeps the previous row's
        // spans.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if(!StringUtil.isEmpty(topicData.parentNickname)){
            // Example: a nickname of "Ann" gives "回复 Ann", which has length 6. The span then
            // covers offsets 2 to 6, that is the space and "Ann".
            stringBuilder.append("回复 "+ topicData.parentNickname);
            stringBuilder.setSpan(new MyClickableSpan(context.getResources().getColor(R.color.trend_topic_blue)){
                @Override
                public void onClick(View view) {
                    if(clickedListener!=null){
                        clickedListener.onItemClicked(position,6,view);
                    }
                }
            },2,stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            stringBuilder.append(":");
        }

        // An empty comment leaves just the prefix; with no prefix either, the text view is set to
        // an empty string.
        if(!StringUtil.isEmpty(topicData.content)) {
            stringBuilder.append(FaceManager.handlerEmojiText(topicData.content));
        }
        // A ClickableSpan gets taps only when the TextView has LinkMovementMethod; without it,
        // code 6 would never be reported.
        holder.contentTextView.setMovementMethod(new LinkMovementMethod());
        holder.contentTextView.setText(stringBuilder);
        holder.timeTextView.setText(StringUtil.commentTimeConvert(topicData.createTime));


        // All four click handlers capture the position given to this bind.
        holder.avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickedListener!=null){
                    clickedListener.onItemClicked(position,5,holder.avatarImageView);
                }
            }
        });
        // The name reports the same code, 5, as the avatar, so the listener can tell them apart
        // only by the view it receives.
        holder.nameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickedListener!=null){
                    clickedListener.onItemClicked(position,5,holder.nameTextView);
                }
            }
        });

        holder.moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickedListener!=null){
                    clickedListener.onItemClicked(position,4,holder.moreImageView);
                }
            }
        });

        holder.replyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickedListener!=null){
                    clickedListener.onItemClicked(position,2,holder.replyTextView);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return itemList == null ? 0 :itemList.size();
    }


    /**
     * Holds the seven views each comment row binds or listens on. It is a non-static inner class,
     * so each holder also refers to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarImageView;
        public TextView nameTextView;
        public ImageView genderImageView;
        public TextView contentTextView;
        public TextView timeTextView;
        public ImageView moreImageView;
        public TextView replyTextView;

        public MyViewHolder(View view) {
            super(view);
            avatarImageView = view.findViewById(R.id.avatarImageView);
            nameTextView = view.findViewById(R.id.nameTextView);
            genderImageView = view.findViewById(R.id.genderImageView);
            contentTextView = view.findViewById(R.id.contentTextView);
            timeTextView = view.findViewById(R.id.timeTextView);
            moreImageView = view.findViewById(R.id.moreImageView);
            replyTextView = view.findViewById(R.id.replyTextView);
        }
    }
}
