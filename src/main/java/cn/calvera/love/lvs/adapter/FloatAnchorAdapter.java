/*
 * Shows a list of anchors, each row with an avatar, name, age and province, a relation description
 * and an animated status line. Every bind starts a repeating ValueAnimator, stored on the holder,
 * whose updates append one to three dots to a video or voice label chosen by roomType. The
 * animator is tied to the holder: it is replaced on rebind, cancelled and dropped on recycle,
 * cancelled on detach and restarted on reattach. Row taps pass through MergeFastClickListener to
 * the RecyclerViewItemClickedListener with action 3.
 */
package cn.calvera.love.lvs.adapter;

import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.FloatAnchorInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Locale;

public class FloatAnchorAdapter extends RecyclerView.Adapter<FloatAnchorAdapter.VH> {

    /**
     * Taken by reference from the constructor; a null list reads as no rows.
     */
    private List<FloatAnchorInfo> list;
    private RecyclerViewItemClickedListener clickedListener;

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public FloatAnchorAdapter(List<FloatAnchorInfo> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_float_anchor_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, final int position) {
        final FloatAnchorInfo info = list.get(position);
        holder.anchorDesc.setText(info.relationTypeDesc);
        if (!StringUtil.isEmpty(info.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), info.avatar, holder.anchorImage);
        } else {
            holder.anchorImage.setImageResource(R.mipmap.img_kong);
        }
        holder.anchorName.setText(info.nickname);
        // Locale.CHINA fixes the digit format. Age 25 is written as 25 followed by the age unit, a
        // bar and the province text.
        holder.anchorAge.setText(String.format(Locale.CHINA, "%d岁 | %s", info.age, info.province));
        // Dot suffixes, picked by the animated value modulo their count.
        final String[] texts = {".", "..", "..."};
        // A holder rebound to a new row still owns the old animator, whose listener would keep
        // writing the old row's status. Cancelling it first leaves a single running animator per
        // holder.
        if (holder.statusAnimator != null) {
            holder.statusAnimator.cancel();
        }
        // ofInt(0, 3) over 2000 ms yields the values 0, 1, 2 and 3 in each cycle. With index % 3,
        // both 0 and 3 select the single dot, so one dot shows at the start and at the end of
        // every cycle.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 3).setDuration(2000);
        // Repeats forever; the holder's previous animator is cancelled on each bind and when the
        // row is detached or recycled.
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int index = (int) animation.getAnimatedValue();
                // roomType 1, 2, 3, 6 or 7 shows the video status, and 4, 5 or 8 the voice status.
                // Any other value leaves the image, colour and text as they were.
                if (info.roomType == 1 || info.roomType == 2 || info.roomType == 6 || info.roomType == 7 || info.roomType == 3) {
                    holder.anchorImg.setImageResource(R.mipmap.img_anchor_home);
                    holder.anchorStatus.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.video_calling_text_color));
                    // An animated value of 2 appends three dots to the label.
                    holder.anchorStatus.setText("视频交友中" + texts[index % texts.length]);
                } else if (info.roomType == 4 || info.roomType == 5 || info.roomType == 8) {
                    holder.anchorImg.setImageResource(R.mipmap.icon_voice_calling);
                    holder.anchorStatus.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.voice_calling_text_color));
                    holder.anchorStatus.setText("语聊交友中" + texts[index % texts.length]);
                }
            }
        });
        // Stored so onViewRecycled, the next bind and the attach listener can reach it.
        holder.statusAnimator = valueAnimator;
        valueAnimator.start();
        holder.itemAnchorView.setOnClickListener(new MergeFastClickListener() {

            @Override
            protected void onMergedClick() {
                if (clickedListener != null) {
                    // Action 3 identifies a whole-row tap, using the position captured at bind.
                    clickedListener.onItemClicked(position, 3, holder.itemAnchorView);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        super.onViewRecycled(holder);
        if (holder.statusAnimator != null) {
            holder.statusAnimator.cancel();
            holder.statusAnimator = null;
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        private RelativeLayout itemAnchorView;
        public TextView anchorName;
        private RoundedImageView anchorImage;
        private TextView anchorAge;
        private TextView anchorDesc;
        private TextView anchorStatus;
        private ImageView anchorImg;
        /**
         * Set in onBindViewHolder and read by the attach listener and onViewRecycled.
         */
        private ValueAnimator statusAnimator;

        public VH(@NonNull View itemView) {
            super(itemView);
            this.itemAnchorView = itemView.findViewById(R.id.itemAnchorView);
            this.anchorImage = itemView.findViewById(R.id.anchorImage);
            this.anchorName = itemView.findViewById(R.id.anchorName);
            this.anchorAge = itemView.findViewById(R.id.anchorAge);
            this.anchorDesc = itemView.findViewById(R.id.anchorDesc);
            this.anchorStatus = itemView.findViewById(R.id.anchorStatus);
            this.anchorImg = itemView.findViewById(R.id.anchorImg);
            // Also told when the whole list leaves the window, which the adapter is not.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (statusAnimator != null && !statusAnimator.isStarted()) {
                        // cancel() leaves the animator not started, so a row that is detached and
                        // reattached without a rebind resumes here.
                        statusAnimator.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (statusAnimator != null) {
                        statusAnimator.cancel();
                    }
                }
            });
        }
    }
}
