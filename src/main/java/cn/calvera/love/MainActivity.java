/*
 * Hosts the five bottom tabs in one container. Each fragment is added once, under the tag "tab"
 * plus its index, and is afterwards only shown or hidden, so a tab keeps its state across
 * switches. onCreate builds the tab arrays, reuses fragments the fragment manager restored,
 * selects home, fires the configuration, beauty and gift requests, and starts the socket monitor
 * only on a first creation. EventBus handlers, all on the main thread, switch tabs and inner
 * pages, open exclusive rooms that a host has accepted, toggle the mine red dot and forward friend
 * notifications.
 */
package cn.calvera.love;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.calvera.love.account.fragment.AccountFragment;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.base.FriendActionNotifyController;
import cn.calvera.love.chat.fragment.ChatMainPanelFragment;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.GiftCache;
import cn.calvera.love.data.LvsHostFeeCache;
import cn.calvera.love.db.MakeupConfigItem;
import cn.calvera.love.db.RealmUtil;
import cn.calvera.love.entity.GiftInfo;
import cn.calvera.love.entity.LvsHostFeeConfig;
import cn.calvera.love.entity.account.MakeupConfig;
import cn.calvera.love.entity.account.MakeupItem;
import cn.calvera.love.entity.config.PersonalConfig;
import cn.calvera.love.entity.SyncStatusInfo;
import cn.calvera.love.event.AnchorRequestResponseEvent;
import cn.calvera.love.event.FriendActionNotifyEvent;
import cn.calvera.love.event.InnerTabSwitchEvent;
import cn.calvera.love.event.RedPointRemindEvent;
import cn.calvera.love.home.fragment.HomeFragment;
import cn.calvera.love.lvs.LvsRoom;
import cn.calvera.love.lvs.activity.AudioAudienceRoomActivity;
import cn.calvera.love.lvs.activity.PrivateAudienceActivity;
import cn.calvera.love.lvs.activity.PrivateTwoAnchorAudienceActivity;
import cn.calvera.love.lvs.fragment.LiveStreamListFragment;
import cn.calvera.love.netty.NettyTransmissionService;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.ConfigService;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.service.SyncStatusService;
import cn.calvera.love.utils.AppUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.zone.fragment.PostMainFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: five tabs (home, live rooms, zone, chat, mine) over one fragment container.
 * The live tab is hidden while live streaming is switched off. Tab switches asked for by pushes
 * and banners arrive as InnerTabSwitchEvent. On creation it loads the global and personal
 * configuration and the gift list into their caches and connects the socket service.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    /**
     * These indices address both tabViews and fragments, which must keep this same order; events
     * carry them as homeTabIndex.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_LIVE = 1;
    public static final int TAB_ZONE = 2;
    public static final int TAB_CHAT = 3;
    public static final int TAB_MINE = 4;

    private HomeFragment homeFragment;
    private LiveStreamListFragment liveStreamListFragment;
    private PostMainFragment postMainFragment;
    private ChatMainPanelFragment chatMainPanelFragment;
    private AccountFragment accountFragment;

    private Fragment[] fragments;
    private TextView[] tabViews;
    private View mineRedDot;
    /**
     * Starts at -1 so the first selectTab(TAB_HOME) is never skipped by the same-tab check.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The order here must match the TAB_* constants, because selectTab uses one index for both
        // arrays.
        tabViews = new TextView[]{findViewById(R.id.homeTab), findViewById(R.id.liveTab),
                findViewById(R.id.zoneTab), findViewById(R.id.chatTab), findViewById(R.id.mineTab)};
        mineRedDot = findViewById(R.id.mineRedDot);

        // Created again for a new configuration, the screen takes the tab fragments the system restored.
        fragments = new Fragment[]{homeFragment = restoredOr(TAB_HOME, new HomeFragment()),
                liveStreamListFragment = restoredOr(TAB_LIVE, new LiveStreamListFragment()),
                postMainFragment = restoredOr(TAB_ZONE, new PostMainFragment()),
                chatMainPanelFragment = restoredOr(TAB_CHAT, new ChatMainPanelFragment()),
                accountFragment = restoredOr(TAB_MINE, new AccountFragment())};

        // The index is copied into a final local because the lambda cannot capture the changing
        // loop variable.
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(v -> selectTab(index));
        }
        // Hiding the view also makes onInnerTabSwitchEvent ignore requests for the live tab, since
        // it checks the tab's visibility.
        if (!CYApplication.getInstance().enableLvs()) {
            tabViews[TAB_LIVE].setVisibility(View.GONE);
        }
        // After re-creation, any restored tab other than home is hidden again, because currentTab
        // starts at -1 and the switch always goes to home.
        selectTab(TAB_HOME);

        // These requests run on every creation, including a re-creation for a configuration
        // change.
        loadConfigs();
        loadGiftList();
        // A screen created again for a new configuration (dark mode, font size, language) keeps
        // the socket its first creation started.
        if (getLastCustomNonConfigurationInstance() == null) {
            NettyTransmissionService.getInstance().startServiceMonitor();
        }
    }

    /** The tab's fragment the system restored, found by the tag selectTab added it with, or the given one. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T restoredOr(int index, T fragment) {
        // On a first creation no fragment has these tags yet, so the new instance passed in is
        // used; when one is restored, the passed instance is simply discarded.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + index);
        return restored != null ? (T) restored : fragment;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returning a non-null object here is what makes getLastCustomNonConfigurationInstance
        // non-null in the re-created screen, so the monitor is not started a second time.
        return NettyTransmissionService.getInstance();
    }

    /**
     * The global configuration (pay channels, fees, zone limits, links) goes to CacheData and the
     * preferences; the host fees of the personal configuration go to LvsHostFeeCache.
     */
    private void loadConfigs() {
        // The two configuration requests run independently; each result is handled on the main
        // thread, in whatever order they arrive.
        ConfigService configService = HttpRequestUtil.getRetrofit().create(ConfigService.class);
        configService.getConfig(new HashMap<>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A non-zero resultCode or missing data leaves the caches as they were, and
                    // errors are only logged.
                    if (response.resultCode == 0 && response.data != null) {
                        CacheData.getInstance().setConfig(response.data);
                        PreferenceUtil.getInstance().storeGlobalConfig(this, response.data);
                        // The beauty channel decides whether makeup is offered (MakeupUtil).
                        MakeupConfig makeupConfig = CacheData.getInstance().getMakeupConfig();
                        makeupConfig.beautyChannel = response.data.beautyChannel;
                        PreferenceUtil.getInstance().storeMakeupConfig(this, makeupConfig);
                    }
                }, e -> Log.e(TAG, "error on get global config", e));

        configService.getPersonalConfig(new HashMap<>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.resultCode == 0 && response.data != null) {
                        PersonalConfig personal = response.data;
                        // Only the seven host-fee fields of the personal configuration are copied
                        // into a fresh LvsHostFeeConfig before it is stored.
                        LvsHostFeeConfig config = new LvsHostFeeConfig();
                        config.publicVideoHostFee = personal.publicVideoHostFee;
                        config.exclusiveVideoHostFee = personal.exclusiveVideoHostFee;
                        config.sevenVideoHostFee = personal.sevenVideoHostFee;
                        config.publicAudioHostFee = personal.publicAudioHostFee;
                        config.exclusiveAudioHostFee = personal.exclusiveAudioHostFee;
                        config.twoPublicVideoHostFee = personal.twoPublicVideoHostFee;
                        config.twoExclusiveVideoHostFee = personal.twoExclusiveVideoHostFee;
                        LvsHostFeeCache.getInstance().syncLvsHostFeeConfigToDB(config);
                    }
                }, e -> Log.e(TAG, "error on get personal config", e));

        // The account's beauty settings are kept in Realm, where MakeupConfigCache reads them.
        HttpRequestUtil.getRetrofit().create(AccountService.class).getMyBeautyConfigs(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only the meiyan list is stored, and each of its rows is tagged with that
                    // category.
                    if (response.resultCode == 0 && response.data != null && response.data.meiyan != null) {
                        try (Realm db = RealmUtil.getRealmInstance()) {
                            // The asynchronous transaction writes off the main thread, and
                            // insertOrUpdate replaces any row with the same primary key, so
                            // repeated loads update rows instead of adding copies.
                            db.executeTransactionAsync(realm -> {
                                for (MakeupItem item : response.data.meiyan) {
                                    MakeupConfigItem configItem = new MakeupConfigItem();
                                    configItem.kindId = item.kindId;
                                    configItem.category = "meiyan";
                                    configItem.keyName = item.keyName;
                                    configItem.kindName = item.kindName;
                                    configItem.score = item.score;
                                    configItem.defaultScore = item.defaultScore;
                                    configItem.minScore = item.minScore;
                                    configItem.maxScore = item.maxScore;
                                    realm.insertOrUpdate(configItem);
                                }
                            });
                        }
                    }
                }, e -> Log.e(TAG, "error on get beauty configs", e));
    }

    /**
     * Stores every gift of the server's list, so gift names, icons and animations can be looked
     * up by type in rooms and chats.
     */
    private void loadGiftList() {
        RoomService roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        roomService.getGiftList(new HashMap<>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // An error, empty or failed response leaves the gifts already stored
                    // untouched; otherwise gifts are written one at a time.
                    if (response.resultCode == 0 && response.data != null && response.data.gift != null) {
                        for (GiftInfo.Gift gift : response.data.gift) {
                            GiftCache.getInstance().syncGiftItemToDB(gift);
                        }
                    }
                }, e -> Log.e(TAG, "error on get gift list", e));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A notification opened while the app was not running leaves its parameter stored by the
        // splash; it is acted on once, here.
        String pushParam = PreferenceUtil.getInstance().retrievePushParam(this);
        // The stored parameter is cleared before it is acted on, so it is not handled again on the
        // next resume, even if pushMsgAction opens another screen.
        if (!StringUtil.isEmpty(pushParam)) {
            PreferenceUtil.getInstance().storePushParam(this, null);
            AppUtil.pushMsgAction(this, pushParam);
        }
    }

    /**
     * Shows the fragment of the given tab, adding it on first use and hiding the others.
     */
    public void selectTab(int index) {
        // Tapping the tab that is already shown runs no transaction.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            if (i == index) {
                // The tag "tab" plus the index is the one restoredOr looks up after re-creation.
                if (!fragment.isAdded()) {
                    transaction.add(R.id.contentPanel, fragment, "tab" + i);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
            // After the loop exactly one tab view is marked selected.
            tabViews[i].setSelected(i == index);
        }
        // commitNow applies the change before returning, so the fragment is attached when
        // onInnerTabSwitchEvent calls its setCurrent methods right after selectTab.
        transaction.commitNow();
        currentTab = index;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInnerTabSwitchEvent(InnerTabSwitchEvent event) {
        // Ignores indices out of range and tabs that are hidden, such as homeTabIndex 1 while live
        // streaming is off.
        if (event.homeTabIndex < 0 || event.homeTabIndex >= fragments.length
                || tabViews[event.homeTabIndex].getVisibility() != View.VISIBLE) {
            return;
        }
        selectTab(event.homeTabIndex);
        switch (event.homeTabIndex) {
            case TAB_LIVE:
                // The live list uses both innerTabIndex and roomTypeIndex; zone and chat use only
                // innerTabIndex, and home and mine use neither.
                liveStreamListFragment.setCurrentRoomItem(event.innerTabIndex, event.roomTypeIndex);
                break;
            case TAB_ZONE:
                postMainFragment.setCurrentItem(event.innerTabIndex);
                break;
            case TAB_CHAT:
                chatMainPanelFragment.setCurrentItem(event.innerTabIndex);
                break;
            default:
                break;
        }
    }

    /**
     * The host's answer to a request to enter an exclusive room (types 2, 5 and 7), asked for from
     * the room lists, search or an invitation while in no room. Accepted, the room opens with the
     * host's data the answer carries and the audience member takes the seat on entering, holding
     * the anchor lock until then. The public rooms take the answers to their own requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorRequestResponseEvent(AnchorRequestResponseEvent event) {
        Class<?> roomClass;
        if (event.roomType == 2) {
            roomClass = PrivateAudienceActivity.class;
        } else if (event.roomType == 5) {
            roomClass = AudioAudienceRoomActivity.class;
        } else if (event.roomType == 7) {
            roomClass = PrivateTwoAnchorAudienceActivity.class;
        } else {
            return;
        }
        // A room that is already open takes the answers to requests made inside it.
        Activity top = CYApplication.getInstance().getTopActivity();
        // Only an open room with the same host room id takes the answer itself; an answer for a
        // different room is still handled here.
        if (top instanceof LvsRoom && event.roomId != null && event.roomId.equals(((LvsRoom) top).getHostRoomId())) {
            return;
        }
        if (!event.accepted) {
            ToastUtil.showToast(this, "你的上麦请求被拒绝");
            return;
        }
        // A 15-second window: a second accepted answer inside it is cancelled through a
        // JOIN_ANCHOR_CANCEL sync task instead of opening a second room.
        if (!CYApplication.getInstance().competeAccountAnchorLock(15)) {
            ToastUtil.showToast(this, "连续收到连麦邀请，目前只能一个邀请生效");
            SyncStatusService.getInstance().offerSyncTask(new SyncStatusInfo(2, event.roomSeqId, event.roomId, "JOIN_ANCHOR_CANCEL"));
            return;
        }
        // The room screen reads these extras; teamId carries the host's account id.
        Intent intent = new Intent(this, roomClass);
        intent.putExtra("hostRoomId", event.roomId);
        intent.putExtra("roomType", event.roomType);
        intent.putExtra("roomSeqId", event.roomSeqId);
        intent.putExtra("teamId", event.hostAccountId);
        intent.putExtra("hostNickname", event.hostNickname);
        intent.putExtra("hostAvatar", event.hostAvatar);
        intent.putExtra("hostWatermark", event.watermark);
        startActivity(intent);
    }

    /**
     * The mine tab carries a red dot while a first recharge or my roses want attention.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPointRemindEvent(RedPointRemindEvent event) {
        // Either count above zero shows the dot; otherwise the dot is hidden.
        mineRedDot.setVisibility(event.firstRecharge > 0 || event.myRose > 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendActionNotifyEvent(FriendActionNotifyEvent event) {
        // The notification is passed on unchanged to FriendActionNotifyController.
        FriendActionNotifyController.getInstance().offerNotifyItem(event.friendActionNotify);
    }
}
