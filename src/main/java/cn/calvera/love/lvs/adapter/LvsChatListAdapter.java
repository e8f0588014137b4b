/*
 * Binds TXChatMessage objects to live-room chat rows, building one spannable line per message in
 * the same way as the audio-room adapter. Here the VIP flag, badge and team level are parsed from
 * the message JSON as a ZhiBoBaseMsg, and normal text is parsed again as a ZhiBoTxtMsg. The name
 * is a clickable light-green span, the body depends on `type`, and `[OP_ANNOUNCE]` rows show a
 * fixed platform notice. A first-line indent leaves room for the badge group and VIP image, and
 * every bind path resets their visibility because holders are reused.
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
import cn.calvera.love.entity.lvs.TXChatMessage;
import cn.calvera.love.entity.lvs.ZhiBoBaseMsg;
import cn.calvera.love.entity.lvs.ZhiBoGiftInfo;
import cn.calvera.love.entity.lvs.ZhiBoGuardRelation;
import cn.calvera.love.entity.lvs.ZhiBoTxtMsg;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.AvatarClickedListener;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ZhiBoDataConverter;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;

import java.util.List;

public class LvsChatListAdapter extends RecyclerView.Adapter<LvsChatListAdapter.VH> {

	private static final String TAG = "LvsChatListAdapter";

	/**
	 * Pixel widths reserved before the text for the VIP image and the badge group; both come from
	 * the same dimension.
	 */
	private int vipImgLen, singleImgLen;

	private List<TXChatMessage> itemList;
	private AvatarClickedListener avatarClickedListener;

	public LvsChatListAdapter() {
		Context context = CYApplication.getInstance();
		// getDimension gives float pixels, which the cast truncates.
		vipImgLen = singleImgLen = (int)context.getResources().getDimension(R.dimen.dp_58);
	}

	public void setItemList(List<TXChatMessage> itemList) {
		this.itemList = itemList;
	}

	public void setAvatarClickedListener(AvatarClickedListener avatarClickedListener) {
		this.avatarClickedListener = avatarClickedListener;
	}

	@NonNull
	@Override
	public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lvs_chat_item, parent, false);
		return new VH(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull VH holder, int position) {
		TXChatMessage message = itemList.get(position);

		// Announcement rows skip all per-user decoration and return early.
		if (message.type.equals("[OP_ANNOUNCE]")) {
			setPlatformAnnounce(holder);
			return;
		}

		// Made visible again because an announcement bound earlier to this holder hides the
		// avatar.
		holder.avatarView.setVisibility(View.VISIBLE);
		if (StringUtil.isEmpty(message.userAvatar) || "default_avatar".equals(message.userAvatar)) {
			holder.avatarView.setImageResource(R.mipmap.img_kong);
		} else {
			GlideUtil.loadNormalPic(CYApplication.getInstance(), message.userAvatar, holder.avatarView);
		}

		// Captures the bound position and passes it with -1, the same as the name span's click.
		holder.avatarView.setOnClickListener(v -> {
			if (null != avatarClickedListener)
				avatarClickedListener.onAvatarClicked(position, -1);
		});

		String messageContent = message.message;
		ZhiBoBaseMsg baseMsg = null;
		boolean isVip = false, badgeHighlight = false;
		// Any exception here, whether from parsing or from reading fields of the result, is only
		// logged and leaves both flags false. The row then shows no VIP image and no badge group.
		try {
			baseMsg = ConvertUtil.fromJson(messageContent, ZhiBoBaseMsg.class);
			isVip = baseMsg.vip == 1;
			badgeHighlight = !StringUtil.isEmpty(baseMsg.badge);
		} catch (Exception ex) {
			Log.w(TAG, "error on parse message");
		}

		SpannableStringBuilder builder = new SpannableStringBuilder();
		int startIndex = builder.length();
		// A null user name is shown as "null" through String.valueOf, so the builder is never
		// empty when the indent span is attached at the end.
		builder.append(String.valueOf(message.userName));
		// Normal messages use a full-width colon after the name; other types use two spaces.
		if (message.type.equals("[OP_NORMAL]")) {
			builder.append("：");
		} else {
			builder.append("  ");
		}
		// Covers the name and its separator, draws it light green with no underline, and responds
		// to taps only because LinkMovementMethod is set at the end of binding.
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

		if (message.type.equals("[OP_NORMAL]")) {
			//普通的文本消息
			ForegroundColorSpan normalMsgSpan = new ForegroundColorSpan(Color.WHITE);
			try {
				// The content is parsed a second time, as a text message. If that fails, the error
				// is logged and no body is appended, leaving the name and colon alone.
				ZhiBoTxtMsg txtMsg = ConvertUtil.fromJson(messageContent, ZhiBoTxtMsg.class);
				String temp = txtMsg.content;
				startIndex = builder.length();
				if (!StringUtil.isEmpty(temp)) {
					// Emoji markup is converted by FaceManager before the white span is applied;
					// empty content appends nothing.
					builder.append(FaceManager.handlerEmojiText(temp));
					builder.setSpan(normalMsgSpan, startIndex, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception ex) {
				Log.e(TAG, "error on parse txt message");
			}
		} else if (message.type.equals("[OP_ENTER_ROOM]")) {
			ZhiBoGuardRelation relation = null;
			try {
				// A parse failure leaves relation null, which selects the plain "entered the room"
				// text.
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
		} else if (message.type.equals("[OP_SEND_GIFT]")) {
			ZhiBoGiftInfo gift = ZhiBoDataConverter.cmdMsgToGiftInfo(messageContent);
			// Generic "gift sent" text is used when the converter returns no gift info.
			String temp = (null == gift ? "送出礼物" : gift.message);
			ForegroundColorSpan normalMsgSpan = new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(), R.color.lightPurple));
			startIndex = builder.length();
			builder.append(temp);
			builder.setSpan(normalMsgSpan, startIndex, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		// Indent in pixels for the visible overlays. For example, with the dimension at N px, a
		// VIP sender with a badge gets 2N, VIP alone gets N, and neither gets 0.
		int topMargin = 0;
		if (badgeHighlight) {
			topMargin += this.singleImgLen;
			// baseMsg is non-null here, because badgeHighlight only becomes true after its fields
			// were read inside the try block. An expired value of 1 picks the dimmed background.
			if (baseMsg.expired == 1) {
				holder.singleLl.setBackgroundResource(R.mipmap.single_group_expired_bg);
			} else {
				holder.singleLl.setBackgroundResource(R.mipmap.single_group_highlight_bg);
			}
			holder.singleGrade.setText(String.valueOf(baseMsg.teamLevel));
			holder.singleNickname.setText(baseMsg.badge);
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
		// Indents only the first line by topMargin; wrapped lines start at 0. The span sits on the
		// first character with no flags.
		LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(topMargin, 0);
		builder.setSpan(span, 0, 1, 0);

		// Reset on each bind because announcements use sp_14 on the same holders.
		holder.msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CYApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.sp_13));
		holder.msgView.setText(builder);
		holder.msgView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public int getItemCount() {
		// Returns 0 until setItemList has been given a list.
		if (null == itemList)
			return 0;
		return itemList.size();
	}

	/**
	 * Hides the avatar, VIP image and badge group, then shows a yellow heading followed by white
	 * rule text at a larger size.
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
	 * Looks up the row's child views once per holder so that each bind can reuse them.
	 */
	public static class VH extends RecyclerView.ViewHolder {
		public RoundedImageView avatarView;
		public ImageView vipImage;
		public TextView msgView;
		public TextView singleGrade, singleNickname;
		public LinearLayout singleLl;

		public VH(@NonNull View itemView) {
			super(itemView);
			avatarView = (RoundedImageView)itemView.findViewById(R.id.avatarView);
			vipImage = (ImageView)itemView.findViewById(R.id.vipImage);
			msgView = (TextView)itemView.findViewById(R.id.msgView);
			singleGrade = (TextView)itemView.findViewById(R.id.singleGrade);
			singleNickname = (TextView)itemView.findViewById(R.id.singleNickname);
			singleLl = (LinearLayout)itemView.findViewById(R.id.singleLl);
		}
	}
}
