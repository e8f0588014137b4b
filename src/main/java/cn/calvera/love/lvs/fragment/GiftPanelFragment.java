/*
 * Shows a bottom dialog for choosing gifts and sending them to one or several room members, along
 * with the user's rose balance. The caller builds it with the constructor that takes an activity,
 * calls setReceiverInfo and optionally setOnReceiverListener, and then shows it. onCreateView
 * reads the receivers, adds one tab per gift group, and fills the pager through getGiftList
 * whenever a tab is picked. A gift click copies the gift and posts a NeedSendGiftEvent on
 * EventBus; rose gifts keep the panel open and lower the shown balance locally, while other gifts
 * close it. The receivers can be changed through a RoomStaffListFragment and are handed back to
 * the listener on dismissal when needSaveAnchorList is set.
 */
package cn.calvera.love.lvs.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.GiftCache;
import cn.calvera.love.data.account.RoseBalanceResponse;
import cn.calvera.love.data.room.GiftGroupResponse;
import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.GiftInfo;
import cn.calvera.love.entity.UMengEventEnum;
import cn.calvera.love.entity.config.GlobalConfig;
import cn.calvera.love.event.NeedAccountInfoCardEvent;
import cn.calvera.love.event.NeedSendGiftEvent;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.adapter.GiftListPagerAdapter;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ViewPagerIndicator;

import com.google.android.material.tabs.TabLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GiftPanelFragment extends DialogFragment {
    @BindView(R.id.receiverInfoView)
    LinearLayout receiverInfoView;
    @BindView(R.id.receiverAvatarView)
    RoundedImageView receiverAvatarView;
    @BindView(R.id.receiverNameView)
    TextView receiverNameView;
    @BindView(R.id.showAddFriendTip)
    View showAddFriendTip;
    @BindView(R.id.accountInfoBtn)
    View accountInfoBtn;
    @BindView(R.id.giftList)
    ViewPager giftViewPager;
    @BindView(R.id.viewPagerIndicator)
    ViewPagerIndicator viewPagerIndicator;
    @BindView(R.id.totalBalanceView)
    TextView totalBalanceView;
    @BindView(R.id.rechargeBtn)
    View rechargeBtn;

    private GiftListPagerAdapter giftListPagerAdapter;
    /**
     * When true, onDismiss passes the final receiveStaffList to the listener.
     */
    private boolean needSaveAnchorList;

    @BindView(R.id.tabHost)
    TabLayout tabHost;
    @BindView(R.id.receiverAvatarView1)
    RoundedImageView receiverAvatarView1;
    @BindView(R.id.receiverAvatarView2)
    RoundedImageView receiverAvatarView2;
    @BindView(R.id.receiverAvatarView3)
    RoundedImageView receiverAvatarView3;
    @BindView(R.id.receiverAvatarView4)
    RoundedImageView receiverAvatarView4;
    @BindView(R.id.receiverAvatarView5)
    RoundedImageView receiverAvatarView5;
    @BindView(R.id.receiverAvatarView6)
    RoundedImageView receiverAvatarView6;

    /**
     * Handed to the pager adapter as its single level.
     */
    private int currentLevel;
    /**
     * Null until updateRoseBalance succeeds; after rose sends the click handler lowers roseNum
     * locally, so the shown count keeps pace without a new request.
     */
    private RoseBalanceResponse.RoseBalance balance;
    private AccountService accountService;
    private String hostRoomId;
    private List<GiftGroupResponse.GiftGroupData> giftGroupList = new ArrayList<>();
    /**
     * giftInfoList holds the cached shelf gifts; showGiftInfoList is rebuilt by getGiftList for
     * the current tab and given to the adapter.
     */
    private List<GiftInfo.Gift> giftInfoList = new ArrayList<>(), showGiftInfoList=new ArrayList<>();
    /**
     * Maps a group title to its gift entries; it is filled in onCreateView and read when a tab is
     * selected, so tabs are matched to lists by their text. When two groups share a title, the
     * first group's list is kept.
     */
    private Map<String, List<GiftGroupResponse.Group>> groupMap;
    /**
     * The seven receiver avatar views in order; index 0 also shows a single receiver.
     */
    List<RoundedImageView> avatarList = new ArrayList<>();
    /**
     * Receivers shown as avatars; more than one entry makes a gift click count as sending to all
     * of them.
     */
    List<RoomStaffResponse.RoomStaff> anchorList = new ArrayList<>();
    /**
     * Receivers posted with each gift; setReceiverInfo stores the caller's list object itself, so
     * the clear and add calls in the staff-list callback change that same list.
     */
    List<RoomStaffResponse.RoomStaff> receiveStaffList = new ArrayList<>();
    private OnReceiverListener listener;
    /**
     * isSendAllAnchor is set on each gift click from the size of anchorList.
     */
    private boolean needShowCheapGift, isSendAllAnchor;
    private AppCompatActivity activity;
    /**
     * A value of 0 stops the receiver area from opening the staff list.
     */
    private int roomType;

    public GiftPanelFragment () {
    }

    /**
     * The activity is used later to show the recharge dialog.
     */
    public GiftPanelFragment(AppCompatActivity activity, boolean needShowCheapGift, int roomType) {
        this.activity = activity;
        this.needShowCheapGift = needShowCheapGift;
        this.roomType = roomType;
    }

    /**
     * Must be called before the view is created: onCreateView reads receiveStaffList and expects
     * at least one entry, since it calls get(0) without a size check.
     */
    public void setReceiverInfo(String hostRoomId, int currentLevel, List<GiftGroupResponse.GiftGroupData> giftGroupList,
                                List<RoomStaffResponse.RoomStaff> receiveStaffList, boolean needSaveAnchorList) {
        this.hostRoomId = hostRoomId;
        this.currentLevel = currentLevel;
        this.giftGroupList = giftGroupList;
        this.receiveStaffList = receiveStaffList;
        this.needSaveAnchorList = needSaveAnchorList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.BaseDialogStyleNoDim);
        // Created here so that updateRoseBalance, called at the end of onCreateView, has the
        // service.
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_panel, container, false);
        ButterKnife.bind(this, view);

        // Both lists are cleared before refilling, so recreating the view does not add the avatar
        // views or receivers a second time.
        avatarList.clear();
        anchorList.clear();

        avatarList.add(receiverAvatarView);
        avatarList.add(receiverAvatarView1);
        avatarList.add(receiverAvatarView2);
        avatarList.add(receiverAvatarView3);
        avatarList.add(receiverAvatarView4);
        avatarList.add(receiverAvatarView5);
        avatarList.add(receiverAvatarView6);

        // One receiver shows that member's name and avatar plus a profile button, which posts
        // NeedAccountInfoCardEvent and closes the panel; several receivers go through
        // showAllAnchor instead.
        if (this.receiveStaffList.size() == 1) {
            receiverNameView.setText(receiveStaffList.get(0).nickname);
            if (!StringUtil.isEmpty(receiveStaffList.get(0).avatar)) {
                GlideUtil.loadNormalPic(CYApplication.getInstance(), receiveStaffList.get(0).avatar, receiverAvatarView);
            } else {
                receiverAvatarView.setImageResource(R.mipmap.img_kong);
            }
            accountInfoBtn.setVisibility(View.VISIBLE);
            accountInfoBtn.setOnClickListener( v -> {
                EventBus.getDefault().post(new NeedAccountInfoCardEvent(receiveStaffList.get(0).txUserId, hostRoomId));
                dismiss();
            });
        } else {
            accountInfoBtn.setVisibility(View.GONE);
            showAllAnchor(this.receiveStaffList);

        }
        this.anchorList.addAll(this.receiveStaffList);

        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        // Compares the first receiver's id with the logged-in account, ignoring case; the result
        // decides the add-friend tip and whether non-rose gifts ask for an account card.
        boolean isOtherUser = !this.receiveStaffList.get(0).txUserId.equalsIgnoreCase(accountInfo.txUserId);
        giftListPagerAdapter = new GiftListPagerAdapter();
        giftListPagerAdapter.setSingleLevel(this.currentLevel);
        giftListPagerAdapter.setGiftClickedListener((gift, itemView) -> {
            if (anchorList.size() > 1)
                isSendAllAnchor = true;
            else
                isSendAllAnchor = false;
            //复制一份礼物对象用于发送
            GiftInfo.Gift sendGift = new GiftInfo.Gift();
            sendGift.id = gift.id;
            sendGift.name = gift.name;
            sendGift.num = gift.num;
            sendGift.icon = gift.icon;
            sendGift.animationUrl = gift.animationUrl;
            sendGift.type = gift.type;
            sendGift.version = gift.version;
            sendGift.groupId = gift.groupId;
            boolean needAccountCard = false;
            if (isOtherUser && !"rose".equals(gift.type)) {//送给他人的非玫瑰礼物
                needAccountCard = true;
            }
            if (isSendAllAnchor) {
                // For example, 3 anchors and a gift with num 10 need 30 roses. balance is null
                // until updateRoseBalance succeeds; a click before then sends, and the server
                // checks the balance.
                int totalRose = anchorList.size() * sendGift.num;
                if (balance != null && balance.roseNum < totalRose) {
                    AlertDialogUtil.showOnBalanceNotEnough(getActivity());
                } else {
                    EventBus.getDefault().post(new NeedSendGiftEvent(sendGift, receiveStaffList, needAccountCard, isSendAllAnchor));
                    if (!"rose".equals(gift.type)) {
                        dismiss();
                    } else if (balance != null) {
                        // Subtracts the whole cost across all receivers, matching the check above;
                        // the shown count changes only when the balance is known.
                        balance.roseNum -= totalRose;
                        totalBalanceView.setText(String.format(Locale.CHINA, "%d朵", balance.roseNum));
                    }
                }
            } else {
                // With a single receiver no balance check is made here, and a rose send lowers the
                // shown count by one.
                EventBus.getDefault().post(new NeedSendGiftEvent(sendGift, receiveStaffList, needAccountCard, isSendAllAnchor));
                if (!"rose".equals(gift.type)) {
                    dismiss();
                } else if (balance != null) {//用户余额变更
                    balance.roseNum--;
                    totalBalanceView.setText(String.format(Locale.CHINA, "%d朵", balance.roseNum));
                }
            }
        });
        //礼物分组
        giftInfoList = GiftCache.getInstance().getShelvesGiftItems();
        // Adds a tab per group and opens the first group's gifts; with an empty group list no tabs
        // are added and getGiftList is not called here.
        groupMap = new HashMap<>();
        if (!StringUtil.isListEmpty(this.giftGroupList)) {
            for (GiftGroupResponse.GiftGroupData g : this.giftGroupList) {
                tabHost.addTab(tabHost.newTab().setText(g.title));
                if (!groupMap.containsKey(g.title)) {
                    groupMap.put(g.title, g.giftList);
                }
            }
            getGiftList(groupMap.get(this.giftGroupList.get(0).title));
        }
        tabHost.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text is looked up in groupMap to find that tab's gift entries.
                if (groupMap.containsKey(tab.getText())) {
                    getGiftList(groupMap.get(tab.getText()));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (isOtherUser) {//接收者非自己
            showAddFriendTip.setVisibility(View.VISIBLE);
        } else {
            showAddFriendTip.setVisibility(View.GONE);
        }
        // A missing or "NA" room id hides the profile button, even for a single receiver.
        if (StringUtil.isEmpty(hostRoomId) || "NA".equals(hostRoomId)) {
            accountInfoBtn.setVisibility(View.GONE);
        }
        receiverInfoView.setOnClickListener(v -> {
            //跳转到麦上人列表
            if(roomType == 0) return;
            // Opens the staff list for this room; its callback rewrites the receivers.
            RoomStaffListFragment rsf = new RoomStaffListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("hostRoomId", hostRoomId);
            rsf.setArguments(bundle);
            rsf.setOnCallBackListener(new RoomStaffListFragment.OnCallBackListener() {
                @Override
                public void callback(boolean isAll, List<RoomStaffResponse.RoomStaff> roomStaffList, int index) {
                    // Any index other than -2 is a new choice. With isAll false, the entry at
                    // index becomes the only receiver and anchorList stays empty, so showAllAnchor
                    // shows just the first avatar and clicks send singly. With isAll true, every
                    // listed member becomes a receiver.
                    if (index != -2) {
                        anchorList.clear();
                        receiveStaffList.clear();
                        if (!isAll) {
                            accountInfoBtn.setVisibility(View.VISIBLE);
                            RoomStaffResponse.RoomStaff staff = roomStaffList.get(index);
                            receiverNameView.setText(staff.nickname);
                            if (!StringUtil.isEmpty(staff.avatar)) {
                                GlideUtil.loadNormalPic(CYApplication.getInstance(), staff.avatar, avatarList.get(0));
                            } else {
                                avatarList.get(0).setImageResource(R.mipmap.img_kong);
                            }
                            receiveStaffList.add(staff);
                        } else {
                            accountInfoBtn.setVisibility(View.GONE);
                            anchorList.addAll(roomStaffList);
                            receiveStaffList.addAll(roomStaffList);
                        }
                        showAllAnchor(anchorList);
                    } else {
                        // Index -2 only updates a single receiver; a group choice is left as it
                        // is.
                        if (receiveStaffList.size() == 1) {
                            //受赠者已不在列表中时，改为 roleType 为 3 的成员
                            boolean exists = false;
                            for (RoomStaffResponse.RoomStaff staff : roomStaffList) {
                                if (staff.txUserId.equals(receiveStaffList.get(0).txUserId)) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                for (RoomStaffResponse.RoomStaff staff : roomStaffList) {
                                    if (staff.roleType == 3) {
                                        // The fields are copied into the existing receiver object
                                        // rather than replacing it. If no member has roleType 3,
                                        // the old values stay, but the name and avatar are still
                                        // redrawn.
                                        receiveStaffList.get(0).txUserId = staff.txUserId;
                                        receiveStaffList.get(0).nickname = staff.nickname;
                                        receiveStaffList.get(0).avatar = staff.avatar;
                                        break;
                                    }
                                }
                                receiverNameView.setText(receiveStaffList.get(0).nickname);
                                if (!StringUtil.isEmpty(receiveStaffList.get(0).avatar)) {
                                    GlideUtil.loadNormalPic(CYApplication.getInstance(), receiveStaffList.get(0).avatar, receiverAvatarView);
                                } else {
                                    receiverAvatarView.setImageResource(R.mipmap.img_kong);
                                }
                            }
                        }
                    }
                }
            });
            rsf.showNow(getFragmentManager(), "RoomStaffListFragment");
        });
        rechargeBtn.setOnClickListener(v -> {
            GlobalConfig globalConfig = CacheData.getInstance().getConfig();
            // The recharge dialog opens only when the cached config lists at least one pay
            // channel; otherwise a toast appears and the panel stays open.
            if(globalConfig.payChannel != null && globalConfig.payChannel.size()>0) {
                new RechargeBalanceFragment(activity, globalConfig.payChannel).showNow(activity.getSupportFragmentManager(), "RechargeBalanceFragment");
                MobclickAgent.onEvent(CYApplication.getInstance(), UMengEventEnum.Android_000018.name());
                dismiss();
            } else {
                ToastUtil.showToast(getContext(), "暂未开放支付渠道");
            }
        });
        updateRoseBalance();
        return view;
    }

    /**
     * Fills the seven avatar views in list order: the first list.size() views show an avatar or a
     * placeholder and the rest are hidden. With 3 receivers, views 0 to 2 show and 3 to 6 hide;
     * receivers past the seventh are not shown. An empty or null list leaves only the first view
     * visible and the name text unchanged.
     */
    final void showAllAnchor(List<RoomStaffResponse.RoomStaff> anchorList) {
        if (!StringUtil.isListEmpty(anchorList)) {
            for (int k = 0; k < avatarList.size(); k++) {
                if (k < anchorList.size()) {
                    avatarList.get(k).setVisibility(View.VISIBLE);
                    if (!StringUtil.isEmpty(anchorList.get(k).avatar)) {
                        GlideUtil.loadNormalPic(getContext(), anchorList.get(k).avatar, avatarList.get(k));
                    } else {
                        avatarList.get(k).setImageResource(R.mipmap.img_kong);
                    }
                } else
                    avatarList.get(k).setVisibility(View.GONE);
            }
            receiverNameView.setText("所有麦上的人");
        } else {
            for (int k = 0; k < avatarList.size(); k++) {
                if (k == 0)
                    avatarList.get(k).setVisibility(View.VISIBLE);
                else
                    avatarList.get(k).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds showGiftInfoList for one group. For each group entry in order, the first cached
     * gift with the same id is added with the group's level written onto it, and entries with no
     * match are skipped. The adapter is then set again, so the pager and indicator start over.
     */
    private void getGiftList(List<GiftGroupResponse.Group> gl) {
        showGiftInfoList.clear();
        if (!StringUtil.isListEmpty(gl)) {
            for (GiftGroupResponse.Group group : gl) {
                for (GiftInfo.Gift giftItem : giftInfoList) {
                    if (group.giftId == giftItem.id) {
                        giftItem.level = group.level;
                        showGiftInfoList.add(giftItem);
                        break;
                    }
                }
            }
        }
        // 不显示低价礼物时,过滤小于99的礼物
        if (!needShowCheapGift && !StringUtil.isListEmpty(showGiftInfoList)) {
            // The index steps back after a removal because later items shift down; for nums 1, 99
            // and 10 the loop leaves only 99.
            for (int i = 0; i < showGiftInfoList.size(); i++) {
                if (showGiftInfoList.size() > 0 && showGiftInfoList.get(i).num < 99) {
                    showGiftInfoList.remove(i);
                    i--;
                }
            }
        }
        giftListPagerAdapter.setGiftInfoList(showGiftInfoList);
        giftViewPager.setAdapter(giftListPagerAdapter);
        viewPagerIndicator.setViewPager(giftViewPager);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // On every dismissal, reports the receivers (possibly changed through the staff list) back
        // to the caller when asked to.
        if (this.needSaveAnchorList && this.listener != null) this.listener.onReceiver(this.receiveStaffList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the bottom popup window attributes each time the dialog resumes.
        DialogFragmentUtil.setPopupFromBottomAttributes(this);
    }

    private void updateRoseBalance() {
        // Fetches the balance off the main thread and handles the result on it. A nonzero
        // resultCode or a failure shows a toast and leaves balance as it was, and a success with
        // null data changes nothing.
        accountService.getRoseBaseBalance(new HashMap<>())
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<RoseBalanceResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(RoseBalanceResponse body) {
                if (body.resultCode != 0) {
                    ToastUtil.showToast(CYApplication.getInstance(), "无法获取用户余额");
                    return;
                }
                if (body.data != null) {
                    balance = body.data;
                    // 更新余额
                    totalBalanceView.setText(String.format(Locale.CHINA, "%d朵", body.data.roseNum));
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(CYApplication.getInstance(), "网络异常，无法获取用户余额");
            }
        });
    }

    /**
     * The listener receives the receiver list in onDismiss when needSaveAnchorList is true.
     */
    public void setOnReceiverListener(OnReceiverListener listener) {
        this.listener = listener;
    }

    public interface OnReceiverListener {
        void onReceiver(List<RoomStaffResponse.RoomStaff> receivers);
    }
}
