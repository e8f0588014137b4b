/*
 * Binds a list of CustomIMMessage objects to chat rows and turns each one into a single spannable
 * line. The line starts with the sender's name in light green, which is clickable, and the rest
 * depends on `operation`: plain text with emoji, a room-entry notice that can name a guard
 * relation, or a gift message. `[OP_ANNOUNCE]` rows are replaced by a fixed platform notice
 * instead. A leading indent on the first line leaves room for the badge group and VIP image shown
 * beside the text. Call `setItemList` before rows can appear, and set the avatar listener through
 * its setter; the listener is only checked when a click happens.
 */
package cn.calvera.love.lvs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.chat.CustomIMMessage;
import cn.calvera.love.entity.lvs.ZhiBoGiftInfo;
import cn.calvera.love.entity.lvs.ZhiBoGuardRelation;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.AvatarClickedListener;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ZhiBoDataConverter;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;

import java.util.List;

public class LvsAudioChatMsgAdapter extends RecyclerView.Adapter<LvsAudioChatMsgAdapter.VH> {

	private static final String TAG = "LvsAudioChatMsgAdapter";

	/**
	 * Horizontal room, in pixels, kept clear before the text for the VIP image and for the badge
	 * group; both read the same dimension.
	 */
	private int vipImgLen, singleImgLen;

	private List<CustomIMMessage> itemList;
	private AvatarClickedListener avatarClickedListener;

	public LvsAudioChatMsgAdapter() {
		Context context = CYApplication.getInstance();
		// getDimension returns pixels as a float, and the cast drops the fraction. The resources
		// come from the application context, so this works before any view exists.
		vipImgLen = singleImgLen = (int)context.getResources().getDimension(R.dimen.dp_58);
	}

	public void setItemList(List<CustomIMMessage> itemList) {
		this.itemList = itemList;
	}

	public void setAvatarClickedListener(AvatarClickedListener avatarClickedListener) {
		this.avatarClickedListener = avatarClickedListener;
	}

	@NonNull
	@Override
	public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lvs_chat_item, parent, false);
		// The audio-room background is set once per holder at creation, not on every bind.
		itemView.findViewById(R.id.topPanel).setBackgroundResource(R.drawable.audio_room_chat_item_bg);
		return new VH(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull VH holder, int position) {
		CustomIMMessage message = itemList.get(position);
		// Messages with no operation or no sender info return here without touching the holder.
		if (StringUtil.isEmpty(message.operation) || (null == message.senderInfo))
			return;

		if (message.operation.equals("[OP_ANNOUNCE]")) {
			setPlatformAnnounce(holder);
			return;
		}

		// Set visible again on every bind, because a recycled holder may last have shown an
		// announcement, which hides the avatar.
		holder.avatarView.setVisibility(View.VISIBLE);
		if (StringUtil.isEmpty(message.senderInfo.avatar) || "default_avatar".equals(message.senderInfo.avatar)) {
			holder.avatarView.setImageResource(R.mipmap.img_kong);
		} else {
			GlideUtil.loadNormalPic(CYApplication.getInstance(), message.senderInfo.avatar, holder.avatarView);
		}

		// The lambda captures the position at bind time and reports it with -1 as the second
		// argument, the same call the name span makes.
		holder.avatarView.setOnClickListener(v -> {
			if (null != avatarClickedListener)
				avatarClickedListener.onAvatarClicked(position, -1);
		});

		String messageContent = message.message;
		boolean isVip = message.senderInfo.vip == 1;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		int startIndex = builder.length();
		// String.valueOf shows a null nickname as the text "null". The builder is therefore never
		// empty, which the indent span at the end relies on.
		builder.append(String.valueOf(message.senderInfo.nickname));
		// Ordinary messages get a full-width colon after the name; every other operation gets two
		// spaces.
		if (message.operation.equals("[OP_NORMAL]")) {
			builder.append("：");
		} else {
			builder.append("  ");
		}
		// The span covers the name and its separator. updateDrawState removes the default link
		// underline and applies light green, and clicks only reach onClick because
		// LinkMovementMethod is installed at the end of binding.
		builder.setSpan(new ClickableSpan(){
			@Override
			public void onClick(@NonNull View widget) {
				if (null != avatarClickedListener)
					avatarClickedListener.onAvatarClicked(position, -1);
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.lightGreen));
			}
		}, startIndex, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (message.operation.equals("[OP_NORMAL]")) {
			//普通的文本消息
			ForegroundColorSpan normalMsgSpan = new ForegroundColorSpan(Color.WHITE);
			String temp = message.message;
			startIndex = builder.length();
			if (!StringUtil.isEmpty(temp)) {
				// FaceManager converts emoji markup in the text into spannable content before it
				// is coloured white; empty text appends nothing, leaving just the name and colon.
				builder.append(FaceManager.handlerEmojiText(temp));
				builder.setSpan(normalMsgSpan, startIndex, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		} else if (message.operation.equals("[OP_ENTER_ROOM]")) {
			ZhiBoGuardRelation relation = null;
			// If the content does not parse, the error is only logged and relation stays null, so
			// the plain entry text is shown instead.
			try {
				relation = ConvertUtil.fromJson(messageContent, ZhiBoGuardRelation.class);
			} catch (Exception ex) {
				Log.e(TAG, "error on parse zhibo guard relation IM message");
			}

			if (null != relation && !StringUtil.isEmpty(relation.nickname)) {
				//进入房间时，显示守护关系
				startIndex = builder.length();
				builder.append(relation.nickname);
				builder.append("的守护");
				ForegroundColorSpan tempSpan = new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(), R.color.chat_invite_group_txt));
				builder.setSpan(tempSpan, startIndex, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				startIndex = builder.length();
				builder.append("进入房间");
				tempSpan = new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(), R.color.yellow));
				builder.setSpan(tempSpan, startIndex, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else {
				//进入房间时，不显示守护关系
				ForegroundColorSpan normalMsgSpan = new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(), R.color.yellow));
				startIndex = builder.length();
				builder.append("进入房间");
				builder.setSpan(normalMsgSpan, startIndex, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		} else if (message.operation.equals("[OP_SEND_GIFT]")) {
			ZhiBoGiftInfo gift = ZhiBoDataConverter.cmdMsgToGiftInfo(messageContent);
			// When the converter yields no gift info, generic "gift sent" text is shown.
			String temp = (null == gift ? "送出礼物" : gift.message);
			ForegroundColorSpan normalMsgSpan = new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(), R.color.lightPurple));
			startIndex = builder.length();
			builder.append(temp);
			builder.setSpan(normalMsgSpan, startIndex, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		// Adds up the indent for whichever overlays are visible. For example, if the dimension is
		// N px, a sender with a badge and VIP gets 2N, one with only a badge gets N, and one with
		// neither gets 0.
		int topMargin = 0;
		if (!StringUtil.isEmpty(message.senderInfo.badge)) {
			topMargin += this.singleImgLen;
			// An expired value of 1 picks the dimmed background; any other value picks the
			// highlighted one.
			if (message.senderInfo.expired == 1) {
				holder.singleLl.setBackgroundResource(R.mipmap.single_group_expired_bg);
			} else {
				holder.singleLl.setBackgroundResource(R.mipmap.single_group_highlight_bg);
			}
			holder.singleGrade.setText(String.valueOf(message.senderInfo.teamLevel));
			holder.singleNickname.setText(message.senderInfo.badge);
			holder.singleLl.setVisibility(View.VISIBLE);
		} else {
			holder.singleLl.setVisibility(View.GONE);
		}

		if (isVip) {
			topMargin += this.vipImgLen;
			holder.vipImage.setVisibility(View.VISIBLE);
		} else {
			holder.vipImage.setVisibility(View.GONE);
		}
		// The first argument indents only the first line; wrapped lines use the second, 0, so they
		// start at the left edge. The span is attached to the first character with no flags, which
		// is enough for a paragraph-level span.
		LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(topMargin, 0);
		builder.setSpan(span, 0, 1, 0);

		// Size is reset on every bind because the announcement path uses sp_14 and a recycled
		// holder would otherwise keep it.
		holder.msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CYApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.sp_13));
		holder.msgView.setText(builder);
		holder.msgView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public int getItemCount() {
		// A list that was never set counts as empty.
		if (null == itemList)
			return 0;
		return itemList.size();
	}

	/**
	 * Hides the avatar, VIP image and badge group, then shows a two-colour notice: a yellow
	 * heading followed by white rule text.
	 */
	private void setPlatformAnnounce(VH holder) {
		holder.avatarView.setVisibility(View.GONE);
		holder.vipImage.setVisibility(View.GONE);
		holder.singleLl.setVisibility(View.GONE);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		int startIndex = builder.length();
		builder.append("平台公示：");
		ForegroundColorSpan tempSpan = new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(), R.color.yellowF9));
		builder.setSpan(tempSpan, startIndex, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		startIndex = builder.length();
		builder.append("我们提倡阳光交友，严禁涉黄、涉恐、涉政、低俗、辱骂等行为。如有违规将被封禁。");
		tempSpan = new ForegroundColorSpan(Color.WHITE);
		builder.setSpan(tempSpan, startIndex, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		holder.msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CYApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.sp_14));
		holder.msgView.setText(builder);
	}

	/**
	 * Caches the row's child views once so binding does not look them up again; topPanel is held
	 * here, although its background is set in onCreateViewHolder.
	 */
	public static class VH extends RecyclerView.ViewHolder {
		public View topPanel;
		public RoundedImageView avatarView;
		public ImageView vipImage;
		public TextView msgView;
		public TextView singleGrade, singleNickname;
		public LinearLayout singleLl;

		public VH(@NonNull View itemView) {
			super(itemView);
			topPanel = itemView.findViewById(R.id.topPanel);
			avatarView = (RoundedImageView)itemView.findViewById(R.id.avatarView);
			vipImage = (ImageView)itemView.findViewById(R.id.vipImage);
			msgView = (TextView)itemView.findViewById(R.id.msgView);
			singleGrade = (TextView)itemView.findViewById(R.id.singleGrade);
			singleNickname = (TextView)itemView.findViewById(R.id.singleNickname);
			singleLl = (LinearLayout)itemView.findViewById(R.id.singleLl);
		}
	}
}
