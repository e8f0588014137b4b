package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.data.room.MemberBadgeResponse;
import cn.calvera.love.lvs.fragment.AccountInfoFragment;
import cn.calvera.love.lvs.fragment.MoreOperationFragment;
import cn.calvera.love.lvs.fragment.RoomMembersPanelFragment;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/**
 * Taking part in voice rooms: the union room (type 8) as its admin and the public voice room
 * (type 4) as the audience.
 */
public class VoiceRoomParticipationTest extends RoomTestBase {

    /**
     * L23 (with L24's member panel): the union room's admin opens the members, an audience
     * member's card, and forbids him to speak, then kicks him out of the room. His own line, the
     * host's, shows no team badge (L14).
     */
    @Test
    public void l23AdminForbidsSpeakAndKicksOut() {
        // Seeds account 1002 as audience of union1, so the admin who enters next sees two audience
        // members.
        StandIns.control("merge?coll=relations&field=kind&value=%22room:audience%22", "{\"a\":1002,\"b\":0,\"room\":\"union1\"}");
        // Enters as the room's admin account.
        AudioUnionRoomActivity room = enter("13800000004", AudioUnionRoomActivity.class, "union1", 8);
        say(room, "欢迎");
        waitUntil(() -> texts(room.findViewById(R.id.chatListView)).contains("张伟：欢迎"));
        // The admin's own line carries no team badge text.
        assertFalse(texts(room.findViewById(R.id.chatListView)).contains("单身团"));
        View card = chenHaosCard(room);
        moreAction(card, R.id.forbidSpeakBtn);
        // 11002 is account 1002's tx id, which the mute request names him by.
        waitUntil(() -> StandIns.control("records?path=room/prohibit/msg", null).contains("11002"));

        moreAction(card, R.id.kickOutRoomBtn);
        waitUntil(() -> StandIns.control("records?path=room/joinblacklist", null).contains("11002"));
        String state = StandIns.control("state", null);
        // Both relations are stored against account 1002 once both actions have been answered.
        assertTrue(state.contains("\"kind\":\"room:muted\",\"a\":1002") && state.contains("\"kind\":\"room:black\",\"a\":1002"));
    }

    /**
     * L23: the member 张伟 forbade to speak stands on the room's 禁入/言 list labelled 禁言; 移出 lifts
     * the mute, so his next entry is free to chat.
     */
    @Test
    public void l23LiftAMuteFromTheForbiddenList() {
        // The same seeding as the kick test, so the member card and forbidden list have account
        // 1002 to act on.
        StandIns.control("merge?coll=relations&field=kind&value=%22room:audience%22", "{\"a\":1002,\"b\":0,\"room\":\"union1\"}");
        AudioUnionRoomActivity room = enter("13800000004", AudioUnionRoomActivity.class, "union1", 8);
        moreAction(chenHaosCard(room), R.id.forbidSpeakBtn);
        waitUntil(() -> StandIns.control("records?path=room/prohibit/msg", null).contains("11002"));
        RoomMembersPanelFragment members = shown(room, RoomMembersPanelFragment.class);
        TabLayout tabs = members.getView().findViewById(R.id.tabHost);
        // Tab 2 is the forbidden list.
        tabs.getTabAt(2).select();
        idle();
        // The page is the third child fragment of the members panel, matching the tab index.
        View page = members.getChildFragmentManager().getFragments().get(2).getView();
        layOut(page);
        // The page is laid out by hand and then pulled to refresh, so its list loads with the mute
        // just sent.
        pullToRefresh(page.findViewById(R.id.refreshLayout));
        RecyclerView forbidden = page.findViewById(R.id.recyclerView);
        waitUntil(() -> forbidden.getAdapter().getItemCount() == 1);
        // The tab title shows the forbidden count, one here.
        waitUntil(() -> "禁入/言(1)".equals(((TextView) tabs.getTabAt(2).getCustomView()).getText().toString()));
        View row = item(forbidden, 0);
        assertEquals("陈浩", ((TextView) row.findViewById(R.id.nameView)).getText().toString());
        assertEquals("禁言", ((TextView) row.findViewById(R.id.userStatusView)).getText().toString());
        row.findViewById(R.id.removeBtn).performClick();
        waitUntil(() -> "移出成功".equals(latestToast()));
        // What his next entry answers as forbidSpeak.
        assertFalse(StandIns.control("state", null).contains("\"kind\":\"room:muted\",\"a\":1002"));
    }

    /**
     * L23, L14: a member of 张伟's team keeps his badge on his own lines when the badge asked with teamId 0,
     * before entering set the team, is answered last.
     */
    @Test
    public void l23TeamMemberKeepsHisBadgeWhateverAnswerLandsLast() throws Exception {
        // Account 1002 joins team 1004 before entering, so his chat lines should carry that team's
        // badge.
        sendAs(1002, "team/member/join", "{\"teamId\": 1004}");
        List<Runnable> late = new ArrayList<>();
        // Only observers whose class is enclosed by AudioUnionRoomActivity are wrapped; every
        // other observer is passed through unchanged.
        RxJavaPlugins.setOnSingleSubscribe((single, observer) -> observer.getClass().getEnclosingClass() != AudioUnionRoomActivity.class
                ? observer : new SingleObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(d);
            }

            @Override
            public void onSuccess(Object answer) {
                // Badge answers are held back and every other answer is delivered at once. Badge
                // requests made before and after entering set the team therefore land only after
                // entering finishes.
                if (answer instanceof MemberBadgeResponse) {
                    late.add(() -> observer.onSuccess(answer));
                } else {
                    observer.onSuccess(answer);
                }
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }
        });
        AudioUnionRoomActivity room = enter("13800000002", AudioUnionRoomActivity.class, "union1", 8);
        // The held badge answers are delivered here in the order they were asked, so the teamId 0
        // one is not the last word unless the room drops it.
        late.forEach(Runnable::run);
        say(room, "大家好");
        waitUntil(() -> texts(room.findViewById(R.id.chatListView)).contains("陈浩：大家好"));
        // His line's row: the words, then its badge's level and name.
        assertTrue(texts(room.findViewById(R.id.chatListView)).contains("陈浩：大家好|1|单身团|"));
    }

    /** L14 (voice): a chat line goes out as a room IM message and shows once in the chat. */
    @Test
    public void l14VoiceRoomChat() {
        // Enters public voice room1005 as account 1002.
        AudioAudienceRoomActivity room = enter("13800000002", AudioAudienceRoomActivity.class, "room1005", 4);
        say(room, "大家好");
        waitUntil(() -> texts(room.findViewById(R.id.chatListView)).contains("陈浩：大家好"));
        String chat = texts(room.findViewById(R.id.chatListView));
        // Equal first and last indexes show the line appears exactly once in the chat, so it was
        // not added both locally and again from the IM echo.
        assertEquals(chat.indexOf("陈浩：大家好"), chat.lastIndexOf("陈浩：大家好"));
    }

    /** L25: voice room "more" → headwear store: buy a headwear (confirmed once), then wear it. */
    @Test
    public void l25BuyAndWearHeadwear() {
        AudioAudienceRoomActivity room = enter("13800000002", AudioAudienceRoomActivity.class, "room1005", 4);
        room.findViewById(R.id.inputMore).performClick();
        // The more panel is a shown fragment of the room; its headwear entry opens the store.
        shown(room, MoreOperationFragment.class).getView().findViewById(R.id.headView).performClick();
        HeadwearStoreActivity store = follow(room, HeadwearStoreActivity.class);
        RecyclerView hot = store.findViewById(R.id.headWearHotRv);
        waitUntil(() -> hot.getAdapter().getItemCount() == 2);
        item(hot, 0).findViewById(R.id.headHotBuy).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirm dialog names the 99-rose price before anything is bought.
        assertEquals("将花费99玫瑰购买个性头饰", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "购买成功".equals(latestToast()));
        assertEquals(401, roses(1002));

        RecyclerView mine = store.findViewById(R.id.headWearMineRv);
        // The owned list now has two items, and the one just bought sits at position 1.
        waitUntil(() -> mine.getAdapter().getItemCount() == 2);
        View crown = item(mine, 1);
        assertEquals("小皇冠", ((TextView) crown.findViewById(R.id.headMineName)).getText().toString());
        crown.findViewById(R.id.llHeadMine).performClick();
        waitUntil(() -> "切换成功".equals(latestToast()));
        // The switch request names headwear id 1, the crown that was tapped.
        assertTrue(StandIns.control("records?path=headwear/modify", null).contains("\"headwearId\":1"));
    }

    /** 陈浩 asks for the union room's mic and its host accepts; answers once the room asked for his seat. */
    private AudioUnionRoomActivity onUnionMic() throws Exception {
        // Enters union1 as account 1002 and asks for the mic.
        AudioUnionRoomActivity room = enter("13800000002", AudioUnionRoomActivity.class, "union1", 8);
        room.findViewById(R.id.anchorApplyBtn).performClick();
        // resultCode 0 in the apply record means the application was accepted by the backend
        // before the host answers.
        waitUntil(() -> StandIns.control("records?path=room/apply/anchor", null).contains("resultCode\":0"));
        sendAs(1004, "room/anchor/response", "{\"roomId\":\"union1\",\"txAudienceId\":\"11002\",\"accept\":true}");
        // The room reports its guest seat with rtcUid 1002 once it has seated him, so callers
        // start from a seated guest.
        waitUntil(() -> StandIns.control("records?path=room/guest/position", null).contains("\"rtcUid\":1002"));
        return room;
    }

    /** L7: the union room has no host seat; its first guest sits on its first seat, 1号麦. */
    @Test
    public void l7FirstGuestSitsOnMicOne() throws Exception {
        AudioUnionRoomActivity room = onUnionMic();
        // The union room's first seat is shown in hostAnchorView, so the first guest's name
        // appears there.
        TextView micOne = room.findViewById(R.id.hostAnchorView).findViewById(R.id.nicknameView);
        waitUntil(() -> "陈浩".contentEquals(micOne.getText()));
    }

    /** L13 (voice): a guest who leaves the mic is no longer among the room's guests. */
    @Test
    public void l13GuestWhoLeavesTheMicIsNoGuest() throws Exception {
        AudioUnionRoomActivity room = onUnionMic();
        // The guest relation must exist first, so its later absence shows that leaving the mic
        // removed it.
        assertTrue(StandIns.control("state", null).contains("\"kind\":\"room:guest\",\"a\":1002"));
        // The button takes one tap a second.
        long later = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > later);
        room.findViewById(R.id.anchorApplyBtn).performClick();
        // Tapping the mic button as a guest asks for confirmation to leave, and the positive
        // button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !StandIns.control("state", null).contains("\"kind\":\"room:guest\",\"a\":1002"));
    }

    /** Opens the room's members, then 陈浩's card from the audience of two, him and 张伟. */
    private static View chenHaosCard(AudioUnionRoomActivity room) {
        room.findViewById(R.id.chatPeopleBtn).performClick();
        RoomMembersPanelFragment members = shown(room, RoomMembersPanelFragment.class);
        TabLayout tabs = members.getView().findViewById(R.id.tabHost);
        // Tab 1 is the audience tab; its title counts the two members, the seeded account and the
        // admin.
        waitUntil(() -> "观众(2)".equals(((TextView) tabs.getTabAt(1).getCustomView()).getText().toString()));
        // The audience page is the second child fragment of the panel.
        RecyclerView audience = members.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> audience.getAdapter().getItemCount() == 2);
        // The seeded member is expected at position 0, ahead of the admin.
        View member = item(audience, 0);
        assertEquals("陈浩", ((TextView) member.findViewById(R.id.nameView)).getText().toString());
        member.findViewById(R.id.avatarView).performClick();
        idle();

        View card = shown(room, AccountInfoFragment.class).getView();
        waitUntil(() -> ((TextView) card.findViewById(R.id.nameView)).getText().toString().equals("陈浩"));
        // The detail section being visible shows the card loaded the member's full info, where the
        // more button lives.
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_detail_info).getVisibility());
        return card;
    }

    /** Opens the card's more-menu, taps the action and confirms it. */
    private static void moreAction(View card, int action) {
        card.findViewById(R.id.moreBtn).performClick();
        View menu = null;
        // The more-menu opens in its own window outside the activity's views, so every window is
        // searched for the action. If several hold it, the last one found is used.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.findViewById(action) != null) menu = window;
        }
        menu.findViewById(action).performClick();
        // Every action confirms through an AlertDialog, and the latest one shown is the action's
        // confirmation.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
