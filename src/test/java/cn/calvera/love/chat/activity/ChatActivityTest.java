package cn.calvera.love.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.chat.ChatAppTest;
import cn.calvera.love.chat.fragment.ChatMessageListFragment;
import cn.calvera.love.lvs.activity.LiveAudienceActivity;
import cn.calvera.love.lvs.fragment.GiftPanelFragment;
import cn.calvera.love.netty.NettyTransmissionService;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.NoticeLvsLayout;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Covers the one-to-one and group chat screens opened from the chat tab's message list: text with
 * a face, pictures, voice, gifts, revoking, friend requests when the quota is used up or the
 * balance is too low, group invite cards and the live-room notice bar. Most tests go through
 * openConversation, which taps the row with the given title and follows to ChatActivity. switchTo
 * shuts the socket and opens the same chat as the other account, to see what the other side
 * received. Sent messages are read back from the IM conversation with sent(), and backend effects
 * through sentTo, awaitSent and account balances.
 */
public class ChatActivityTest extends ChatAppTest {

    /** Opens the conversation of the message tab's row with the given title. */
    private ChatActivity openConversation(String phone, String title) {
        ChatMessageListFragment page = openChatTab(phone, ChatMessageListFragment.class);
        // The tap goes to the row's topPanel, the part of the row that opens the conversation.
        row(page.getView().findViewById(R.id.recyclerView), title).findViewById(R.id.topPanel).performClick();
        return follow(main, ChatActivity.class);
    }

    /** Signs out, as logging out does (the socket shuts down), and opens the conversation as the other account. */
    private ChatActivity switchTo(String phone, String title) {
        NettyTransmissionService.getInstance().shutdown();
        return openConversation(phone, title);
    }

    /** Waits until the screen holds the chats left, which sending a message checks. */
    private static void awaitChatSession(ChatActivity chat) {
        // Reads the private chatSessionData field through field() and polls until its restChatNum
        // is set.
        waitUntil(() -> ((cn.calvera.love.data.chat.ChatSessionResponse.ChatSession) field(chat, "chatSessionData"))
                .restChatNum != null);
    }

    /** The messages the IM stand-in keeps for the conversation. */
    private static List<TIMMessage> sent(TIMConversationType type, String peer) {
        List<TIMMessage> out = new ArrayList<>();
        // A null start asks for the latest messages, up to 100; on error the list stays empty. The
        // callback can run later, so the looper is idled before the list is returned.
        TIMManager.getInstance().getConversation(type, peer).getMessage(100, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                out.addAll(messages);
            }
        });
        idle();
        return out;
    }

    @Test
    public void c2SendTextAndEmojiInOneToOneChat() {
        ChatActivity chat = openConversation("13800000001", "陈浩");
        awaitChatSession(chat);
        EditText input = chat.findViewById(R.id.tuikit_chat_message_input);
        input.setText("你好呀");
        // Puts the caret at the end, so the face's code is inserted after the text and the message
        // becomes 你好呀[玫瑰].
        input.setSelection(input.length());
        chat.findViewById(R.id.tuikit_face_btn).performClick();
        // The face panel is the input panel's first child; each face is found by its content
        // description.
        ViewGroup facePanel = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.tuikit_input_panel)).getChildAt(0);
        for (int i = 0; i < facePanel.getChildCount(); i++) {
            if ("[玫瑰]".equals(facePanel.getChildAt(i).getContentDescription())) facePanel.getChildAt(i).performClick();
        }
        chat.findViewById(R.id.tuikit_send_btn).performClick();
        idle();

        List<TIMMessage> messages = sent(TIMConversationType.C2C, "11002");
        TIMMessage last = messages.get(messages.size() - 1);
        assertEquals("你好呀[玫瑰]", ((TIMTextElem) last.getElement(0)).getText());
        // 21001 is the signed-in account's IM id, so it must be the sender.
        assertEquals("21001", last.getSender());
        RecyclerView shown = chat.findViewById(R.id.tuikit_chat_message_layout);
        TextView bubble = (TextView) ((ViewGroup) row(shown, "你好呀[玫瑰]").findViewById(R.id.tuikit_msg_content)).getChildAt(0);
        // The face code is drawn as the face.
        assertEquals(1, ((Spanned) bubble.getText()).getSpans(0, bubble.length(), ReplacementSpan.class).length);
    }

    /** C2: her chat with 陈浩 holds only their messages, with one he sent before she signed in. */
    @Test
    public void c2TheChatHoldsOnlyItsTwoPeoplesMessages() throws Exception {
        // The message goes from IM id 11002 to 21001, the two people of the chat opened below.
        sendAs(1002, "im/callback", "{\"From_Account\":\"11002\",\"To_Account\":\"21001\","
                + "\"MsgBody\":[{\"MsgType\":\"TIMTextElem\",\"MsgContent\":{\"Text\":\"明晚一起吃饭吗\"}}]}");
        ChatActivity chat = openConversation("13800000001", "陈浩");
        RecyclerView shown = chat.findViewById(R.id.tuikit_chat_message_layout);
        row(shown, "明晚一起吃饭吗");
        // Neither text may be in the list, so the chat shows only this pair's messages.
        assertFalse(holds(shown, "交个朋友") || holds(shown, "很高兴认识你"));
    }

    /** Writes a picture of the size, as a gallery holds it or a camera takes it, and closes the stream. */
    /** Picks a 120x80 picture through the input panel's 图片. */
    private static void pickPicture(ChatActivity chat) throws IOException {
        // The more button opens the input panel's extra actions, where 图片 is found by its text.
        chat.findViewById(R.id.tuikit_more_btn).performClick();
        click(chat.findViewById(R.id.tuikit_input_panel), "图片");
        File picked = new File(chat.getCacheDir(), "picked.png");
        // writePicture closes the stream itself.
        writePicture(new FileOutputStream(picked), 120, 80);
        // The next request for a result is taken as the gallery pick and answered with the
        // picture's file URI.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
    }

    /** Holds the voice button for 3 seconds. */
    private static void recordVoice(ChatActivity chat) {
        chat.findViewById(R.id.tuikit_audio_btn).performClick();
        View voice = chat.findViewById(R.id.tuikit_voice_btn);
        // Down at time 0 and up at 3000 ms: that gap makes a 3-second recording, seen later as
        // duration 3 and as the row text 3''.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The sizes of the pictures the chat shows. */
    private static List<String> pictures(RecyclerView shown) {
        List<String> pictures = new ArrayList<>();
        for (int i = 0; i < shown.getChildCount(); i++) {
            ViewGroup content = shown.getChildAt(i).findViewById(R.id.tuikit_msg_content);
            if (content != null && content.getChildAt(0) instanceof ImageView) {
                // Expects each picture row to show a BitmapDrawable and records its size as width
                // x height, e.g. 120x80.
                Bitmap shownPicture = ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap();
                pictures.add(shownPicture.getWidth() + "x" + shownPicture.getHeight());
            }
        }
        return pictures;
    }

    private static void writePicture(OutputStream out, int width, int height) throws IOException {
        // Takes ownership of the given stream and closes it even if compress throws.
        try (OutputStream picture = out) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
        }
    }

    @Test
    public void c2SendPicturesAndVoiceInOneToOneAndGroupChats() throws Exception {
        ChatMessageListFragment page = openChatTab("13800000001", ChatMessageListFragment.class);
        // Granted up front, so taking a photo and recording reach the camera request and the
        // recorder.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        for (String title : new String[]{"陈浩", "深圳单身交友群"}) {
            row(page.getView().findViewById(R.id.recyclerView), title).findViewById(R.id.topPanel).performClick();
            ChatActivity chat = follow(main, ChatActivity.class);
            // Only one-to-one chats (type 1) wait for the chat session, and the type also chooses
            // C2C or Group for reading the messages back.
            if (chat.conversationType == 1) awaitChatSession(chat);
            TIMConversationType type = chat.conversationType == 1 ? TIMConversationType.C2C : TIMConversationType.Group;
            String peer = chat.getChatTargetTxId();
            // Counting the messages first lets the checks hold however many the conversation
            // already had; each wait below wants exactly one more message before the next send.
            int before = sent(type, peer).size();

            pickPicture(chat);
            waitUntil(() -> sent(type, peer).size() == before + 1);
            click(chat.findViewById(R.id.tuikit_input_panel), "拍照");
            Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
            // Writes a 60x90 picture to the URI the screen gave the camera, then answers with no
            // data intent, as a camera does.
            writePicture(chat.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 60, 90);
            shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
            waitUntil(() -> sent(type, peer).size() == before + 2);
            recordVoice(chat);
            idle();

            List<TIMMessage> messages = sent(type, peer);
            // Three new messages in sending order: picture at before, photo at before+1, voice at
            // before+2.
            assertEquals(before + 3, messages.size());
            assertEquals(TIMElemType.Image, messages.get(before).getElement(0).getType());
            assertEquals(TIMElemType.Image, messages.get(before + 1).getElement(0).getType());
            assertEquals(3, ((TIMSoundElem) messages.get(before + 2).getElement(0)).getDuration());
            assertEquals("21001", messages.get(before + 2).getSender());

            RecyclerView shown = chat.findViewById(R.id.tuikit_chat_message_layout);
            ((ViewGroup) row(shown, "3''").findViewById(R.id.tuikit_msg_content)).getChildAt(0).performClick();
            // Tapping the voice bubble must start the list's player field.
            assertTrue(((MediaPlayer) field(shown, "player")).isPlaying());
            // Both pictures show at the size they were sent with and in sending order: 120x80 from
            // the gallery, then 60x90 from the camera.
            assertEquals(Arrays.asList("120x80", "60x90"), pictures(shown));
            // Closing the chat returns to the message list, so the next title's row is tapped on
            // the same page.
            chat.finish();
            idle();
        }
    }

    /** C2: a picture and a voice message 陈浩 sends her come into her chat as a picture and a voice message. */
    @Test
    public void c2PictureAndVoiceReachTheReceiverAsSent() throws Exception {
        ChatActivity his = openConversation("13800000002", "林小雨");
        awaitChatSession(his);
        shadowOf(his.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        pickPicture(his);
        recordVoice(his);
        // Two callbacks, one per message, mean both reached the backend before the switch to her
        // account.
        waitUntil(() -> sentTo("im/callback").size() == 2);

        RecyclerView hers = switchTo("13800000001", "陈浩").findViewById(R.id.tuikit_chat_message_layout);
        row(hers, "3''");
        assertTrue(pictures(hers).contains("120x80"));
    }

    @Test
    public void c3KeepChattingBySendingAFriendRequestWhenQuotaIsUsedUp() {
        // No chats left for account 1003, which makes the screen ask for a paid friend request as
        // soon as it opens.
        account(1003, "{\"restChatNum\": 0}");
        ChatActivity chat = openConversation("13800000003", "陈浩");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("继续聊天需要消耗20玫瑰发送好友请求"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The friend request must name the peer's IM id, 11002.
        assertEquals("11002", awaitSent("im/addfriend").get("memberTxUserId").getAsString());
        // The paid request opens the chat: a message goes out with no second request.
        awaitChatSession(chat);
        ((EditText) chat.findViewById(R.id.tuikit_chat_message_input)).setText("在吗");
        chat.findViewById(R.id.tuikit_send_btn).performClick();
        assertTrue(awaitSent("im/callback").toString().contains("在吗"));
        // Still exactly one request, so the message sent afterwards did not pay again.
        assertEquals(1, sentTo("im/addfriend").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void c4GiftShowsAsGiftMessage() {
        ChatActivity chat = openConversation("13800000001", "陈浩");
        awaitGiftGroups(chat);
        chat.findViewById(R.id.tuikit_more_btn).performClick();
        click(chat.findViewById(R.id.tuikit_input_panel), "礼物");
        GiftPanelFragment panel = (GiftPanelFragment) chat.getSupportFragmentManager().findFragmentByTag("giftPanelFragment");
        waitUntil(() -> find(panel.getView(), "爱心") != null);
        // A gift pops up only when sent in a later second than the one the chat opened in; the
        // pop's timers wait on a test clock, so its count stays up to be looked at.
        long opened = System.currentTimeMillis() / 1000;
        waitUntil(() -> System.currentTimeMillis() / 1000 > opened);
        // The handler applies to computation schedulers made after this call, so it is set before
        // the gift is tapped.
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        click(panel.getView(), "爱心");

        // The reward request must carry the gift type chosen, heart for 爱心.
        assertEquals("heart", awaitSent("im/consume/reward").get("giftType").getAsString());
        View gift = row(chat.findViewById(R.id.tuikit_chat_message_layout), "送出礼物");
        assertTrue(holds(gift, "爱心"));
        // With real text sizes (native graphics) the pop's first count "X1", grown 1.5 times about
        // its middle, lies whole inside the pop.
        TextView count = chat.findViewById(R.id.firstCounterView);
        waitUntil(() -> count.getVisibility() == View.VISIBLE);
        layOut(chat.getWindow().getDecorView());
        // Moves the main looper on by 500 ms, so the count's grow animation reaches its end scale
        // of 1.5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1.5f, count.getScaleY(), 0.01f);
        // Top edge after scaling about the pivot is top + pivotY*(1 - scale); with top 10, pivotY
        // 20 and scale 1.5 that is 10 - 10 = 0, just inside.
        assertTrue(count.getTop() + count.getPivotY() * (1 - count.getScaleY()) >= 0);
        // Bottom edge after scaling is top + pivotY + (height - pivotY)*scale, and it must not
        // pass the pop's height.
        assertTrue(count.getTop() + count.getPivotY() + (count.getHeight() - count.getPivotY()) * count.getScaleY()
                <= chat.findViewById(R.id.firstPopView).getHeight());
        // Reads the balance back by merging an empty object; the gift must have been charged.
        assertEquals(790, account(1001, "{}").get("roseNum").getAsInt());
    }

    @Test
    public void c5RevokeASentMessage() {
        ChatActivity chat = openConversation("13800000001", "陈浩");
        awaitChatSession(chat);
        EditText input = chat.findViewById(R.id.tuikit_chat_message_input);
        input.setText("发错了");
        chat.findViewById(R.id.tuikit_send_btn).performClick();
        awaitSent("im/callback");
        RecyclerView shown = chat.findViewById(R.id.tuikit_chat_message_layout);
        // A long press on the bubble's content opens the message's popup menu.
        row(shown, "发错了").findViewById(R.id.tuikit_msg_content).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem revoke = null;
        for (int i = 0; i < menu.getMenu().size(); i++) {
            // contentEquals compares against any CharSequence title, not only a String.
            if ("撤回".contentEquals(menu.getMenu().getItem(i).getTitle())) revoke = menu.getMenu().getItem(i);
        }
        // Calls the menu's click listener directly with the 撤回 item, as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(revoke);
        idle();

        String msgId = awaitSent("im/withdraw").get("msgId").getAsString();
        // The withdrawn message id must no longer be among the conversation's messages.
        for (TIMMessage message : sent(TIMConversationType.C2C, "11002")) {
            assertNotEquals(msgId, message.getMsgId());
        }
        assertFalse(holds(shown, "发错了"));
        // The revoke reaches him too: his chat with her holds their earlier line, not this one.
        RecyclerView his = switchTo("13800000002", "林小雨").findViewById(R.id.tuikit_chat_message_layout);
        row(his, "你好");
        assertFalse(holds(his, "发错了"));
    }

    @Test
    public void c6JoinTheGroupOwnersLiveRoomFromTheNoticeBar() {
        ChatActivity chat = openConversation("13800000002", "深圳单身交友群");
        NoticeLvsLayout notice = chat.findViewById(R.id.tuikit_notice_lvs_layout);
        waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        // The bar must announce that the group owner has opened a live room.
        assertEquals("林小雨已开启相亲直播间", notice.getContent().getText().toString());
        notice.getNoticeLay().performClick();

        Intent room = shadowOf(chat).getNextStartedActivity();
        assertEquals(LiveAudienceActivity.class.getName(), room.getComponent().getClassName());
        // The room started is the owner's, found by the hostRoomId extra.
        assertEquals("room1001", room.getStringExtra("hostRoomId"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void c7JoinAGroupFromAnInviteCard() throws Exception {
        // Account 1004 invites IM id 11002 to group g3002, so the card shows in that account's
        // chat with 张伟.
        sendAs(1004, "im/group/sendmsg", "{\"txGroupId\": \"g3002\", \"txUserIds\": [\"11002\"], \"type\": \"INVITE_TO_GROUP\"}");
        ChatActivity chat = openConversation("13800000002", "张伟");
        View card = row(chat.findViewById(R.id.tuikit_chat_message_layout), "邀请你加入张伟的相亲聊天群");
        assertTrue(holds(card, "立即加群（消耗1玫瑰）"));
        // With real text sizes (native graphics) its action line shows in full.
        TextView action = card.findViewById(R.id.actionView);
        // A clipped action line would be shorter than one line height.
        assertTrue(action.getHeight() >= action.getLineHeight());
        card.findViewById(R.id.inviteLay).performClick();

        assertEquals("g3002", awaitSent("im/group/addmember").get("txGroupId").getAsString());
        waitUntil(() -> "加群成功".equals(latestToast()));
        // The balance is read back with an empty merge; joining charges the one rose the card
        // states.
        assertEquals(499, account(1002, "{}").get("roseNum").getAsInt());
    }

    @Test
    public void c11SendAFriendRequestFromTheNoticeBar() {
        ChatActivity chat = openConversation("13800000003", "陈浩");
        View notice = chat.findViewById(R.id.tuikit_notice_add_friend_layout);
        waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        // Taps the notice's 加为好友 text, or its nearest clickable parent.
        click(notice, "加为好友");

        assertEquals("11002", awaitSent("im/addfriend").get("memberTxUserId").getAsString());
        waitUntil(() -> "好友请求已发送".equals(latestToast()));
        // Once the request is sent, the notice bar hides.
        assertEquals(View.GONE, notice.getVisibility());
        // The account's balance after paying for the friend request.
        assertEquals(100, account(1003, "{}").get("roseNum").getAsInt());
    }

    @Test
    public void c11TooFewRosesForAFriendRequestAskToRecharge() {
        // A balance of 10 is too low for the request, so the tap asks to recharge instead of
        // sending it.
        account(1003, "{\"roseNum\": 10}");
        ChatActivity chat = openConversation("13800000003", "陈浩");
        View notice = chat.findViewById(R.id.tuikit_notice_add_friend_layout);
        waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        click(notice, "加为好友");

        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog balance = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的玫瑰余额不足，去充值", shadowOf(balance).getMessage().toString());
        // Declining the recharge leaves the notice visible, so the request can be tried again.
        balance.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(View.VISIBLE, notice.getVisibility());
    }
}
