// Replacement for TUIKit (com.tencent.qcloud.tim.uikit): the list of a conversation's messages.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息列表：位置 0 为列表头，第 i 条消息在位置 i + 1；自己的消息靠右，对方的靠左，自定义消息由
 * IOnCustomMessageDrawListener 绘制；图片消息显示图片，语音消息显示时长，点击播放
 */
public class MessageLayout extends RecyclerView {
    private static final String TAG = "MessageLayout";

    /**
     * 与上一条消息相隔超过此秒数时显示时间
     */
    private static final long TIME_GAP = 5 * 60;

    private final List<MessageInfo> messages = new ArrayList<>();
    private ChatManagerKit chatManager;
    private IOnCustomMessageDrawListener onCustomMessageDrawListener;
    private OnItemClickListener onItemClickListener;
    private int[] avatarSize = {40, 40};
    private int avatarRadius = 4;
    private MediaPlayer player;

    public MessageLayout(Context context) {
        super(context);
        init();
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        setAdapter(new MessageAdapter());
    }

    public void setChatManager(ChatManagerKit chatManager) {
        this.chatManager = chatManager;
    }

    /**
     * 显示这些消息并滚到最后一条
     */
    public void setMessages(List<MessageInfo> list) {
        messages.clear();
        messages.addAll(list);
        getAdapter().notifyDataSetChanged();
        scrollToPosition(messages.size());
    }

    /**
     * @param avatarSize 头像宽高，dp
     */
    public void setAvatarSize(int[] avatarSize) {
        this.avatarSize = avatarSize;
        getAdapter().notifyDataSetChanged();
    }

    /**
     * @param avatarRadius 头像圆角，dp
     */
    public void setAvatarRadius(int avatarRadius) {
        this.avatarRadius = avatarRadius;
        getAdapter().notifyDataSetChanged();
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        this.onCustomMessageDrawListener = listener;
        getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 消息的长按菜单：文字消息可复制，自己的消息可撤回
     *
     * @param index 消息在列表中的序号（不含列表头）
     */
    public void showItemPopMenu(int index, MessageInfo messageInfo, View view) {
        if (messageInfo == null) {
            return;
        }
        // Only copy and recall are offered here, unlike TUIKit, whose message menu also lets any
        // message be deleted.
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        if (messageInfo.getExtra() instanceof String) {
            popupMenu.getMenu().add(0, 1, 0, "复制");
        }
        if (messageInfo.isSelf() && chatManager != null) {
            popupMenu.getMenu().add(0, 2, 0, "撤回");
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("message", (String) messageInfo.getExtra()));
            } else {
                chatManager.revokeMessage(messageInfo);
            }
            return true;
        });
        popupMenu.show();
    }

    /**
     * 停下正在播放的语音，从头播放该录音文件
     */
    private void play(String path) {
        stopPlaying();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(mp -> stopPlaying());
            mediaPlayer.prepare();
            mediaPlayer.start();
            player = mediaPlayer;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot play " + path, e);
            mediaPlayer.release();
        }
    }

    private void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlaying();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private class MessageAdapter extends Adapter<ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_MESSAGE = 1;

        @Override
        public int getItemCount() {
            return messages.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_MESSAGE;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View header = new View(parent.getContext());
                header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dp(8)));
                return new ViewHolder(header) {};
            }
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tuikit_message_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof MessageHolder) {
                ((MessageHolder) holder).bind(position);
            }
        }
    }

    private class MessageHolder extends ViewHolder implements ICustomMessageViewGroup {
        private final TextView timeView;
        private final LinearLayout row;
        private final ImageView leftAvatar;
        private final ImageView rightAvatar;
        private final FrameLayout content;
        private final TextView statusView;

        MessageHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tuikit_msg_time);
            row = itemView.findViewById(R.id.tuikit_msg_row);
            leftAvatar = itemView.findViewById(R.id.tuikit_left_avatar);
            rightAvatar = itemView.findViewById(R.id.tuikit_right_avatar);
            content = itemView.findViewById(R.id.tuikit_msg_content);
            statusView = itemView.findViewById(R.id.tuikit_msg_status);
        }

        void bind(int position) {
            MessageInfo info = messages.get(position - 1);
            boolean self = info.isSelf();

            long previous = position > 1 ? messages.get(position - 2).getMsgTime() : Long.MIN_VALUE;
            boolean showTime = position == 1 || info.getMsgTime() - previous > TIME_GAP;
            timeView.setVisibility(showTime ? VISIBLE : GONE);
            timeView.setText(DateTimeUtil.getTimeFormatText(new Date(info.getMsgTime() * 1000)));

            row.setGravity(self ? Gravity.END : Gravity.START);
            ImageView avatar = self ? rightAvatar : leftAvatar;
            leftAvatar.setVisibility(self ? GONE : VISIBLE);
            rightAvatar.setVisibility(self ? VISIBLE : GONE);
            ViewGroup.LayoutParams avatarParams = avatar.getLayoutParams();
            avatarParams.width = dp(avatarSize[0]);
            avatarParams.height = dp(avatarSize[1]);
            avatar.setLayoutParams(avatarParams);
            // The avatar is only a coloured rounded block with no picture set, unlike TUIKit,
            // which shows the sender's avatar image.
            avatar.setBackground(shape(self ? 0xFF9CC3F5 : 0xFFCCCCCC, dp(avatarRadius)));
            avatar.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onUserIconClick(v, getAdapterPosition(), info);
                }
            });

            content.removeAllViews();
            content.setOnLongClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageLongClick(v, getAdapterPosition(), info);
                }
                return true;
            });
            TIMElem elem = info.getTIMMessage().getElement(0);
            if (info.isCustom()) {
                if (onCustomMessageDrawListener != null) {
                    onCustomMessageDrawListener.onDraw(this, info);
                } else {
                    addMessageContentView(bubble("[自定义消息]", self));
                }
            } else if (elem instanceof TIMImageElem) {
                addMessageContentView(picture(((TIMImageElem) elem).getPath()));
            } else if (elem instanceof TIMSoundElem) {
                TIMSoundElem sound = (TIMSoundElem) elem;
                TextView voice = bubble(sound.getDuration() + "''", self);
                voice.setOnClickListener(v -> play(sound.getPath()));
                voice.setOnLongClickListener(v -> content.performLongClick());
                addMessageContentView(voice);
            } else {
                addMessageContentView(bubble(FaceManager.handlerEmojiText((String) info.getExtra()), self));
            }

            boolean showRead = self && TUIKitConfigs.getConfigs().getGeneralConfig().isShowRead()
                    && info.getTIMMessage().getConversation() != null
                    && info.getTIMMessage().getConversation().getType() == TIMConversationType.C2C;
            statusView.setVisibility(showRead ? VISIBLE : GONE);
            statusView.setText(info.getTIMMessage().isPeerReaded() ? "已读" : "未读");
        }

        private TextView bubble(CharSequence text, boolean self) {
            TextView textView = new TextView(itemView.getContext());
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(0xFF333333);
            textView.setMaxWidth(dp(240));
            textView.setPadding(dp(10), dp(8), dp(10), dp(8));
            textView.setBackground(shape(self ? 0xFFB8E2FF : 0xFFFFFFFF, dp(6)));
            return textView;
        }

        /**
         * 图片文件缩小到不超过 160dp 显示
         */
        private ImageView picture(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / dp(160));
            options.inJustDecodeBounds = false;
            ImageView imageView = new ImageView(itemView.getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setMaxWidth(dp(160));
            imageView.setMaxHeight(dp(160));
            imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
            return imageView;
        }

        private GradientDrawable shape(int color, int radius) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            drawable.setCornerRadius(radius);
            return drawable;
        }

        @Override
        public void addMessageContentView(View view) {
            content.addView(view);
        }
    }
}
