/*
 * Binds system notifications into RecyclerView rows and shows each row's time only on the first
 * row or when the row is at least five minutes newer than the row above it. A message body can
 * hold one pair of "##" markers. The text between the markers is drawn in yellow with the markers
 * removed, and the rest stays plain text. The caller supplies the list and an optional click
 * listener through the setters. The list is held by reference, so the caller must notify the
 * adapter after changing it.
 */
package cn.calvera.love.chat.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.chat.SystemNotifyItem;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;

import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.Date;
import java.util.List;

/**
 * 系统通知列表适配器
 */
public class SystemNotifyListAdapter extends RecyclerView.Adapter<SystemNotifyListAdapter.VH> {
    /**
     * Kept as passed, not copied; a null list makes getItemCount report zero rows.
     */
    private List<SystemNotifyItem> itemList;
    private RecyclerViewItemClickedListener clickedListener;

    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public View topPanel;
        public TextView chatTimeView;
        public TextView msgBodyView;

        public VH(View itemView) {
            super(itemView);
            topPanel = itemView.findViewById(R.id.topPanel);
            chatTimeView = itemView.findViewById(R.id.chatTimeView);
            msgBodyView = itemView.findViewById(R.id.msgBodyView);
        }
    }

    public void setItemList(List<SystemNotifyItem> itemList) {
        this.itemList = itemList;
    }

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout's own layout params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_system_notify_item, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        SystemNotifyItem item = itemList.get(position);
        // The first row has no earlier row to compare with, so it always shows its time.
        if (position == 0) {
            holder.chatTimeView.setVisibility(View.VISIBLE);
            holder.chatTimeView.setText(DateTimeUtil.getTimeFormatText(new Date(item.createTime)));
        }
        else {
            // createTime is in milliseconds, as new Date takes it, and 5 * 60 * 1000 = 300000. For
            // example, 1,000,000 then 1,300,000 shows the time, while 1,299,999 hides it. Setting
            // GONE matters because a recycled view would otherwise keep another row's visible
            // time.
            SystemNotifyItem preItem = itemList.get(position - 1);
            if (preItem != null) {
                if (item.createTime - preItem.createTime >= 5 * 60 * 1000) {
                    holder.chatTimeView.setVisibility(View.VISIBLE);
                    holder.chatTimeView.setText(DateTimeUtil.getTimeFormatText(new Date(item.createTime)));
                }
                else {
                    holder.chatTimeView.setVisibility(View.GONE);
                }
            }
        }

        // Example: "a##bc##d" gives beginIndex 1 and endIndex 5 and renders "a", a yellow "bc",
        // then "d". Only the first pair is handled, and any later markers stay as literal text.
        int beginIndex = item.context.indexOf("##");
        if (beginIndex == -1) {
            // 没有高亮标记
            holder.msgBodyView.setText(String.valueOf(item.context));
        }
        else {
            // Searching from beginIndex + 2 skips the whole opening marker, e.g. "###x" gives
            // begin 0 and no closing marker.
            int endIndex = item.context.indexOf("##", beginIndex + 2);
            if (endIndex == -1) {
                // 后面没有了
                holder.msgBodyView.setText(String.valueOf(item.context));
            }
            else {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(item.context.substring(0, beginIndex));

                // The builder so far holds only the leading text, so spanBegin equals beginIndex.
                int spanBegin = builder.length();
                ForegroundColorSpan span = new ForegroundColorSpan(
                    ContextCompat.getColor(CYApplication.getInstance(), R.color.mine_text_yellow));
                // endIndex is at least beginIndex + 2, so this range is never reversed.
                builder.append(item.context.substring(beginIndex + 2, endIndex));
                // INCLUSIVE_EXCLUSIVE means text later inserted at the span's start takes the
                // colour, while text inserted at its end does not.
                builder.setSpan(span, spanBegin, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The tail is appended only when characters follow the closing marker. For
                // "a##bc##" the length 7 equals endIndex + 2, so nothing is added.
                if (item.context.length() > endIndex + 2) {
                    builder.append(item.context.substring(endIndex + 2));
                }

                holder.msgBodyView.setText(builder);
            }
        }

        // Rebound on every bind, so a recycled view reports the position it was last bound to,
        // with -1 as the flag and the message body as the view.
        holder.msgBodyView.setOnClickListener(v -> {
            if (clickedListener != null) {
                clickedListener.onItemClicked(position, -1, holder.msgBodyView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }
}
