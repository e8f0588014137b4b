/*
 * Shows one member's profile page: a picture banner, a collapsing toolbar, and a two-page pager
 * holding an info fragment and a trends fragment, plus the actions available on that member.
 * onCreate wires the pager, the trend-item listener, the comment box and the app-bar listener,
 * then calls getOthersAccountInfo. getOthersAccountInfo loads the account by numeric id or by
 * txUserId and stores it in the account field. updateView then derives isSelf, toggles the action
 * buttons, rebuilds the banner and the more-action popup, and hands the account to both fragments.
 * Later changes (blacklisting, returns from post screens, refresh) go back through updateView or a
 * full reload; account stays null until the first successful load, and several handlers return
 * early while it is null.
 */
package cn.calvera.love.account.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.account.adapter.AccountDetailPicsAdapter;
import cn.calvera.love.account.fragment.AccountInfoFragment;
import cn.calvera.love.account.fragment.AccountTrendsFragment;
import cn.calvera.love.account.fragment.CommonStyleDialog;
import cn.calvera.love.account.fragment.ReportAccountDialog;
import cn.calvera.love.account.fragment.UploadAccountHomePicDialog;
import cn.calvera.love.account.listener.TrendListener;
import cn.calvera.love.base.ZoneBaseActivity;
import cn.calvera.love.chat.activity.ChatActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.AccountInfoResponse;
import cn.calvera.love.data.account.ZoneData;
import cn.calvera.love.data.home.LikeResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.account.AccountPic;
import cn.calvera.love.event.NeedShowGiftPanelEvent;
import cn.calvera.love.listener.OnViewClickListener;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.service.HomeService;
import cn.calvera.love.utils.AboveLvsActivityUtil;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.TabLayoutUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ScrollControlledViewPager;
import cn.calvera.love.zone.activity.AddPostActivity;
import cn.calvera.love.zone.activity.PostDetailActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountDetailsActivity extends ZoneBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.nameView)
    TextView nameView;
    @BindView(R.id.iv_upload_image)
    ImageView iv_upload_image;
    @BindView(R.id.moreActionBtn)
    View moreActionBtn;
    @BindView(R.id.picturesView)
    Banner picturesView;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.moreLayout)
    View moreLayout;
    @BindView(R.id.backImageView)
    ImageView backImageView;
    @BindView(R.id.moreImageView)
    ImageView moreImageView;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.tv_info)
    TextView tv_info;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.iv_vip)
    ImageView iv_vip;
    @BindView(R.id.iv_gender)
    ImageView iv_gender;
    /**
     * Tab labels, passed to TabLayoutUtil together with fragments.length, so this array must keep
     * the same length and order as fragments: index 0 is the info page, index 1 the trends page.
     */
    private String[] tabTextArray = new String[]{"信息", "动态"};
    @BindView(R.id.scrollControlledViewPager)
    ScrollControlledViewPager scrollControlledViewPager;
    /**
     * Pager pages in adapter order; index 0 drives the send bar and any other index the add-trends
     * button in updateFloatingView.
     */
    private Fragment[] fragments;
    @BindView(R.id.sendLayout)
    View sendLayout;
    @BindView(R.id.addTrendsLayout)
    View addTrendsLayout;
    AccountInfoFragment accountInfoFragment;
    AccountTrendsFragment accountTrendsFragment;
    /**
     * Page last selected in the pager, kept so updateView can reapply the floating-button rules
     * after a network load; stays 0 until the user switches page.
     */
    int pagerPosition;
    /**
     * Loaded profile; null until getOthersAccountInfo succeeds, replaced on every later successful
     * reload.
     */
    AccountInfoResponse.Account account;
    /**
     * True when the cached logged-in account has the same accountId as the loaded one; computed in
     * updateView and read by the banner, popup, upload and floating-button logic.
     */
    boolean isSelf;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.chat_input_layout)
    InputLayout chat_input_layout;
    /**
     * Post targeted by the inline comment box; set only when the box is opened for a post with no
     * comments, and read when the box sends.
     */
    ZoneData curCommentZoneData;
    @BindView(R.id.rl_zan)
    View rl_zan;
    @BindView(R.id.rl_gift)
    View rl_gift;
    @BindView(R.id.rl_send)
    View rl_send;
    @BindView(R.id.giftTv)
    TextView giftTv;
    private AccountService accountService;
    private ChatService chatService;
    private PopupWindow moreActionPopup;
    private ReportAccountDialog reportAccountDialog;
    private UploadAccountHomePicDialog uploadAccountHomePicDialog;
    private boolean fromLvs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        DisplayUtil.setStatusBarTransparent(this);
        DisplayUtil.setStatusBarTheme(this, true);
        ButterKnife.bind(this);
        setupKeyboardVisibleListener();

        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);

        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; after
        // a recreation the FragmentManager has already restored those instances, so reusing them
        // keeps the fields, and the trend listener set below, on the fragments actually shown
        // instead of on fresh copies the pager never attaches.
        Fragment restoredInfo = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.scrollControlledViewPager + ":0");
        accountInfoFragment = restoredInfo instanceof AccountInfoFragment ? (AccountInfoFragment) restoredInfo : new AccountInfoFragment();

        Fragment restoredTrends = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.scrollControlledViewPager + ":1");
        accountTrendsFragment = restoredTrends instanceof AccountTrendsFragment ? (AccountTrendsFragment) restoredTrends : new AccountTrendsFragment();

        fragments = new Fragment[]{accountInfoFragment, accountTrendsFragment};

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED;
        // getItem returns the prebuilt instances, so the adapter never creates other ones.
        scrollControlledViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        scrollControlledViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so updateView, which runs later after network loads, applies the rules of
                // the page currently on screen.
                pagerPosition = position;
                updateFloatingView(pagerPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom text tabs must be
        // applied after it or they would be replaced.
        tabLayout.setupWithViewPager(scrollControlledViewPager);
        TabLayoutUtil.initTabsWithSimpleText(this, fragments.length, tabLayout, tabTextArray, R.dimen.sp_17);
        // Trend-list actions arrive as a type code; codes 0, 1, 3, 4 and 7 are handled and any
        // other code is ignored. Both routes to PostDetailActivity use request code 102, so
        // onActivityResult refreshes the page when it returns.
        accountTrendsFragment.setTrendListener(new TrendListener<ZoneData>() {
            @Override
            public void onViewClick(View view, ZoneData t, int type) {
                switch (type) {
                    case 0:
                        accountLikeOne(t);
                        break;
                    case 1:
                        likeZone(t, 1);
                        break;
                    case 3:
                        // Only a post with zero comments gets the inline comment box; a post with
                        // comments opens the same detail screen as type 7.
                        if (t.commentNum == 0) {
                            curCommentZoneData = t;
                            showCommentInputLayout(chat_input_layout);
                        } else {
                            Intent intent = new Intent(AccountDetailsActivity.this, PostDetailActivity.class);
                            intent.putExtra("postAccId", t.accountId);
                            intent.putExtra("postId", t.id);
                            startActivityForResult(intent, 102);
                        }

                        break;
                    case 4:
                        showZoneMoreDialog(view, t);
                        break;
                    case 7:
                        Intent intent = new Intent(AccountDetailsActivity.this, PostDetailActivity.class);
                        intent.putExtra("postAccId", t.accountId);
                        intent.putExtra("postId", t.id);
                        startActivityForResult(intent, 102);
                        break;
                }
            }

            @Override
            public void onImagePreview(int position, ZoneData pic) {
                if (!StringUtil.isEmpty(pic.video)) {
                    previewVideo(pic.video);
                    updateVisitNum(pic.id);
                } else {
                    // The cast requires images to be an ArrayList instance at runtime; another
                    // List type would throw ClassCastException here.
                    previewImages((ArrayList<String>) pic.images, position);
                    updateVisitNum(pic.id);
                }
                pic.visitNum++;
                refresh(12);

            }
        });


        chat_input_layout.setInputSize(60);
        // The comment box is reduced to text entry by disabling the more-input and audio panels.
        chat_input_layout.disableMoreInput(true);
        chat_input_layout.disableAudioInput(true);
        chat_input_layout.setMsgNum(10000);

        chat_input_layout.setMessageHandler(new InputLayout.MessageHandler() {

            @Override
            public void sendMessage(MessageInfo msg) {
                // The comment text travels in the message's extra and is posted on
                // curCommentZoneData, so this box must only be shown after that field is set;
                // sending then closes both keyboard and box.
                String content = (String) msg.getExtra();
                postComment(curCommentZoneData.id, content, 1);
                chat_input_layout.hideSoftInput();
                chat_input_layout.setVisibility(View.GONE);
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // tv_name reads account.nickname, so no style switch happens before the profile
                // has loaded.
                if (account == null) {
                    return;
                }
                if (-verticalOffset > toolbar.getHeight()) {
                    // 当滑动结束时，滑动距离大于toolbar的高度，则不再进行操作
                    if (moreImageView.getVisibility() == View.VISIBLE) {
                        // moreImageView visibility doubles as the current-style flag: VISIBLE
                        // means the collapsed style is already applied, so repeated offset
                        // callbacks do no work until the threshold is crossed the other way.
                        return;
                    }
                    if (isSelf) {
                        iv_upload_image.setImageResource(R.mipmap.icon_xiangjib);
                    }
                    toolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
                    backImageView.setImageResource(R.mipmap.icon_bback);
                    tv_name.setText(account.nickname);

                    moreImageView.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);

                } else {
                    if (moreImageView.getVisibility() == View.GONE) {
                        // Same flag on the expanded side: GONE means the transparent style is
                        // already in place.
                        return;
                    }
                    if (isSelf) {
                        iv_upload_image.setImageResource(R.mipmap.icon_xiangji_white);
                    }
                    toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    backImageView.setImageResource(R.mipmap.icon_back);

                    moreImageView.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.VISIBLE);
                    tv_name.setText("");

                }
            }
        });

        getOthersAccountInfo();
    }

    @Override
    protected boolean shouldShowLvsInvitation() {
        // On top of the base conditions, the invitation is held back while the report dialog or
        // the home-picture upload dialog is showing.
        if (!super.shouldShowLvsInvitation()) {
            return false;
        }
        return !DialogFragmentUtil.isShowing(reportAccountDialog) && !DialogFragmentUtil.isShowing(
                uploadAccountHomePicDialog);
    }

    private void updateFloatingView(int pagerPosition) {
        // On the info page the send bar shows only for another member and add-trends is hidden; on
        // any other page the send bar is hidden and add-trends shows only on one's own profile.
        if (pagerPosition == 0) {
            if (isSelf) {
                sendLayout.setVisibility(View.GONE);
            } else {
                sendLayout.setVisibility(View.VISIBLE);
            }
            addTrendsLayout.setVisibility(View.GONE);
        } else {
            sendLayout.setVisibility(View.GONE);
            if (isSelf) {
                addTrendsLayout.setVisibility(View.VISIBLE);
            } else {
                addTrendsLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger lift above the top edge of the visible comment box closes the box and keyboard
        // and consumes the UP event, so the tap is not delivered as a click to the views
        // underneath; all other events pass through unchanged.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (chat_input_layout.getVisibility() == View.VISIBLE
                    && ev.getY() < chat_input_layout.getY()) {
                chat_input_layout.setVisibility(View.GONE);
                chat_input_layout.hideSoftInput();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void updateView() {
        // Keeps a late network result from touching the views of a finishing activity.
        if (isSelfFinishing()) {
            return;
        }
        nameView.setText(account.nickname);
        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        // isSelf is recomputed only when cached login info exists; if it is null the previous
        // value, initially false, is kept.
        if (accountInfo != null) {
            isSelf = accountInfo.accountId == account.accountId;
        }


        // For another member, upload, send and like are hidden first and one control is then
        // re-enabled: when AboveLvsActivityUtil.hasActivityAboveLvs() is true only the gift button
        // shows, its artwork and label chosen by the relationship value; otherwise the more button
        // shows, with send for likeship 11 or 1314 and like for any other value.
        if (!isSelf) {
            iv_upload_image.setVisibility(View.GONE);
            rl_send.setVisibility(View.GONE);
            rl_zan.setVisibility(View.GONE);

            // relationship 9 is the value this class treats as isFriend, here, in the popup and in
            // the gift handler.
            Boolean isFriend = account.relationship == 9;
            if (AboveLvsActivityUtil.hasActivityAboveLvs()) {
                moreActionBtn.setVisibility(View.GONE);

                rl_gift.setVisibility(View.VISIBLE);
                if (isFriend) {
                    rl_gift.setBackgroundResource(R.drawable.send_gift_25);
                    giftTv.setText("送礼物");
                } else {
                    rl_gift.setBackgroundResource(R.drawable.send_gift_add_friend_25);
                    giftTv.setText("送礼物加好友");
                }
            } else {
                moreActionBtn.setVisibility(View.VISIBLE);
                if (account.likeship == 11 || account.likeship == 1314) {
                    rl_send.setVisibility(View.VISIBLE);
                } else {
                    rl_zan.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // On one's own profile only the upload button shows; more, like and send stay hidden.
            iv_upload_image.setVisibility(View.VISIBLE);
            moreActionBtn.setVisibility(View.GONE);
            rl_zan.setVisibility(View.GONE);
            rl_send.setVisibility(View.GONE);

        }

        // Rerun with the now-known isSelf, since page selections made before the load used the
        // default false.
        updateFloatingView(pagerPosition);
        // The banner and popup are rebuilt on every call, so changing account.black or
        // relationship and then calling updateView yields popup labels that match.
        initBanners();
        // 更多按钮关联弹出窗
        Boolean isFriend = account.relationship == 9;

        initMoreActionPopup(isFriend);
        // 用户头衔等信息

        if (account.vip) {
            iv_vip.setVisibility(View.VISIBLE);
        } else {
            iv_vip.setVisibility(View.GONE);
        }

        // Any sex value other than 1 gets the icon_nv image.
        if (account.sex == 1) {
            iv_gender.setImageResource(R.mipmap.icon_nan);
        } else {
            iv_gender.setImageResource(R.mipmap.icon_nv);
        }
        tv_info.setText(account.getSimpleInfo());

        // Both fragments receive the same account object on each update.
        accountInfoFragment.setAccount(account);
        accountTrendsFragment.setAccount(account);

    }

    public void getOthersAccountInfo() {
        // Loading is shown first; a numeric "accountId" extra (default -1) selects the lookup by
        // member id, sent as a string, otherwise a "txUserId" extra is sent with the "from" extra
        // (default 0) to the txUserId lookup. Both replies are handled identically: resultCode 0
        // with data stores the account and calls updateView, resultCode 0 with null data keeps the
        // old account, and other codes toast the server message.
        showLoading();
        long id = getIntent().getLongExtra("accountId", -1);
        if (id != -1) {
            Map<String, Object> params = new HashMap<>();
            params.put("memberId", id + "");
            accountService.getOthersAccountInfo(params).subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).subscribe(new SingleObserver<AccountInfoResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(AccountInfoResponse response) {
                    // Checked before hideLoading so nothing touches the views of a finishing
                    // activity.
                    if (isSelfFinishing()) {
                        return;
                    }
                    hideLoading();
                    if (response.resultCode == 0) {
                        if (response.data == null) {
                            return;
                        }
                        account = response.data;
                        updateView();
                    } else {
                        ToastUtil.showToastSyncServerErr(AccountDetailsActivity.this, response.errorMsg);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (isSelfFinishing()) {
                        return;
                    }
                    hideLoading();
                    Log.w("NetError", String.valueOf(e.getMessage()));
                    ToastUtil.showToastNetError(AccountDetailsActivity.this);
                }
            });
        } else {

            String memberId = getIntent().getStringExtra("txUserId");
            int from = getIntent().getIntExtra("from", 0);
            // With neither a valid accountId nor a non-empty txUserId no request is made.
            if (StringUtil.isEmpty(memberId)) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("memberId", memberId);
            params.put("from", from);

            accountService.getOthersAccountInfoFromTxId(params).subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).subscribe(new SingleObserver<AccountInfoResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(AccountInfoResponse response) {
                    if (isSelfFinishing()) {
                        return;
                    }
                    hideLoading();
                    if (response.resultCode == 0) {
                        if (response.data == null) {
                            return;
                        }
                        account = response.data;
                        updateView();
                    } else {
                        ToastUtil.showToastSyncServerErr(AccountDetailsActivity.this, response.errorMsg);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (isSelfFinishing()) {
                        return;
                    }
                    hideLoading();
                    Log.w("NetError", String.valueOf(e.getMessage()));
                    ToastUtil.showToastNetError(AccountDetailsActivity.this);
                }

            });
        }
    }

    /**
     * Builds a new focusable PopupWindow on each call with a report row, a blacklist toggle and a
     * delete-friend row; the toggle's label and action follow account.black, where 1 selects
     * removal and any other value adding, and the delete row is shown and wired only when isFriend
     * is true.
     */
    private void initMoreActionPopup(Boolean isFriend) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_account_details_more, null, false);
        moreActionPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        TextView reportBtn = view.findViewById(R.id.reportBtn);
        TextView blackListBtn = view.findViewById(R.id.blackListBtn);
        View deleteLayout = view.findViewById(R.id.ll_delete);
        if (account.black == 1) {
            blackListBtn.setText("取消拉黑");
        } else {
            blackListBtn.setText("拉黑");
        }
        reportBtn.setOnClickListener(v -> {
            moreActionPopup.dismiss();
            reportAccount();
        });
        blackListBtn.setOnClickListener(v -> {
            moreActionPopup.dismiss();
            // account.black is read at click time, not when the popup was built.
            if (account.black == 1) {
                removeBlackList();
            } else {
                addToBlackList();
            }

        });
        if (isFriend) {
            deleteLayout.setOnClickListener(v -> {
                moreActionPopup.dismiss();
                deleteFriend();
            });
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }

        // A non-null background together with setOutsideTouchable lets touches outside the popup
        // dismiss it; the dismiss listener undoes the 0.5 dimming applied in showOptionalDialog.
        moreActionPopup.setBackgroundDrawable(new ColorDrawable());
        moreActionPopup.setOutsideTouchable(true);
        moreActionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f); //透明度还原
            }
        });
    }

    private void initBanners() {
        // With null homePics the banner is left as it was.
        if (account.homePics != null) {
            // One's own profile shows every picture regardless of status, auto-looping every 3000
            // ms with a centred circle indicator.
            if (isSelf) {
                picturesView.setAdapter(new AccountDetailPicsAdapter(account.homePics));
                picturesView.setLoopTime(3000);
                picturesView.setIndicator(new CircleIndicator(this));
                // 指示器居中
                picturesView.setIndicatorGravity(1);
                picturesView.isAutoLoop(true);
                picturesView.start();

            } else {

                // Another member's banner keeps only pictures whose status is "SUCCESS"; statuses
                // SUCCESS, PROCESSING, SUCCESS give two pages, and size counts the kept pictures.
                List<AccountPic> accountPicList = new ArrayList<>();
                accountPicList.clear();

                int size = 0;
                for (int i = 0; i < account.homePics.size(); i++) {
                    if ("SUCCESS".equals(account.homePics.get(i).getStatus())) {
                        size += 1;
                        accountPicList.add(account.homePics.get(i));
                    }
                }


                // With no SUCCESS picture a single blank AccountPic keeps the banner from being
                // empty.
                if (size == 0) {
                    accountPicList.add(new AccountPic(0, "", 0, ""));
                }

                picturesView.setAdapter(new AccountDetailPicsAdapter(accountPicList));
            }

        }
    }

    /**
     * The signature takes a View, the form used by android:onClick layout handlers.
     */
    public void finishActivity(View view) {
        finish();
    }

    public void showOptionalDialog(View view) {
        // Before the first updateView the popup does not exist, so taps do nothing; afterwards
        // each tap toggles it below moreActionBtn and dims the window to half opacity while it
        // shows.
        if (moreActionPopup == null) {
            return;
        }
        if (moreActionPopup.isShowing()) {
            moreActionPopup.dismiss();
        } else {
            moreActionPopup.showAsDropDown(moreActionBtn);
            bgAlpha(0.5f);  //设置屏幕透明度
        }
    }

    private void reportAccount() {
        moreActionPopup.dismiss();
        // Kept in a field so shouldShowLvsInvitation can see whether it is showing; on confirm the
        // dialog's reason, screenshots and reasonType go to postParamsNet with code 0.
        reportAccountDialog = new ReportAccountDialog();
        reportAccountDialog.setOnConfirmClickListener(new OnViewClickListener<ReportAccountDialog>() {
            @Override
            public void onItemClick(ReportAccountDialog item) {
                Map<String, Object> params = new HashMap<>();
                params.put("relationAccountId", account.accountId);
                params.put("reason", item.reason);
                params.put("screenshots", item.pics);
                params.put("type", item.reasonType);

                postParamsNet(0, params);
            }
        });
        reportAccountDialog.showNow(getSupportFragmentManager(), null);
    }

    private void addToBlackList() {
        // Nothing is sent unless the confirmation dialog is accepted; then relationAccountId goes
        // to postParamsNet with code 2.
        CommonStyleDialog warningDialog = new CommonStyleDialog("拉黑后你将不再收到对方的任何消息", "（可在设置-黑名单中撤销）", "确认拉黑");
        warningDialog.setOnConfirmClickListener(new OnViewClickListener() {
            @Override
            public void onItemClick(Object item) {
                Map<String, Object> params = new HashMap<>();
                params.put("relationAccountId", account.accountId);
                postParamsNet(2, params);
            }
        });
        warningDialog.showNow(getSupportFragmentManager(), null);
    }

    private void postParamsNet(int postWay, Map<String, Object> params) {
        Single<CommonResponse> responseSingle = null;
        // postWay picks the endpoint: 0 complaint, 1 friend deletion, 2 blacklist; any other value
        // leaves responseSingle null and returns without a request.
        switch (postWay) {
            case 0:
                responseSingle = accountService.addComplaint(params);
                break;
            case 1:
                responseSingle = chatService.delFriend(params);
                break;
            case 2:
                responseSingle = accountService.addBlackList(params);
                break;
        }
        if (responseSingle == null) {
            return;
        }
        responseSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode == 0) {
                            String msg = "提交成功";
                            // Each code gets its own toast, and only code 2 also changes local
                            // state, setting account.black to 1 and rebuilding the views so the
                            // popup now offers removal.
                            switch (postWay) {
                                case 0:
                                    msg = "已举报";
                                    break;
                                case 1:
                                    msg = "已删除";
                                    break;
                                case 2:
                                    msg = "已拉黑";
                                    account.black = 1;
                                    updateView();
                                    break;

                            }
                            ToastUtil.showToast(AccountDetailsActivity.this, msg);

                        } else {
                            ToastUtil.showToastSyncServerErr(AccountDetailsActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w("NetError", String.valueOf(e.getMessage()));
                        ToastUtil.showToastNetError(AccountDetailsActivity.this);
                    }
                });
    }

    /**
     * 删除好友
     */
    private void deleteFriend() {
        // The member is identified by txUserId here, unlike report and blacklist, which send
        // accountId.
        CommonStyleDialog warningDialog = new CommonStyleDialog("该操作会同时删除与对方的聊天记录", "", "删除好友");
        warningDialog.setOnConfirmClickListener(new OnViewClickListener() {
            @Override
            public void onItemClick(Object item) {
                Map<String, Object> params = new HashMap<>();
                params.put("memberTxUserId", account.txUserId);
                postParamsNet(1, params);
            }
        });
        warningDialog.showNow(getSupportFragmentManager(), null);
    }

    private void bgAlpha(float bgAlpha) {
        // Window alpha dims the whole activity window: 0.5 while the popup is open, 1 restored on
        // dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0~1.0
        getWindow().setAttributes(lp);
    }

    @OnClick(R.id.iv_upload_image)
    void iv_upload_image() {
        if (account == null) {
            return;
        }
        // Pictures handed to the upload dialog: SUCCESS ones always, PROCESSING ones only on one's
        // own profile; an own profile with SUCCESS, PROCESSING and another status gives two
        // entries.
        ArrayList<AccountPic> accountPicList = new ArrayList<>();
        // A null account.homePics is treated as an empty list here, as in initBanners.
        for (AccountPic accountPic : account.homePics != null ? account.homePics : new ArrayList<AccountPic>()) {
            if ("SUCCESS".equals(accountPic.getStatus()) || (isSelf && "PROCESSING".equals(accountPic.getStatus()))) {
                accountPicList.add(accountPic);
            }
        }
        // Kept in a field so shouldShowLvsInvitation can check whether it is showing.
        uploadAccountHomePicDialog = UploadAccountHomePicDialog.newInstance(accountPicList);
        uploadAccountHomePicDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void refresh(int type) {
        super.refresh(type);

        // Type 12 only redraws the trends fragment from its current data, as after the local
        // visit-count bump; any other type, including -1 from onActivityResult, reloads the whole
        // profile and reruns updateView.
        if (type != 12) {
            getOthersAccountInfo();
        } else {
            accountTrendsFragment.updateView();
        }
    }

    /**
     * 取消拉黑
     */
    private void removeBlackList() {
        Map<String, Object> params = new HashMap<>();
        // accountId is sent as a string here, while addToBlackList passes the raw value.
        params.put("relationAccountId", "" + account.accountId);
        accountService.removeFromBlackList(params).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new SingleObserver<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(CommonResponse response) {
                if (isSelfFinishing()) {
                    return;
                }

                if (response.resultCode == 0) {
                    ToastUtil.showToast(AccountDetailsActivity.this, "黑名单移除成功");
                    // Clearing black and calling updateView rebuilds the popup so it offers
                    // blacklisting again; a failure leaves the state unchanged.
                    account.black = 0;
                    updateView();
                } else {
                    ToastUtil.showToast(AccountDetailsActivity.this, "请求服务器失败：" + response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(AccountDetailsActivity.this, "请求服务器失败");
            }
        });
    }

    /**
     * Time in ms of the last accepted like tap, used by rl_zan to ignore taps within 2000 ms; it
     * starts at 0, so the first tap always passes.
     */
    long time;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Post detail and add-post both use request code 102; results with another code or
            // without RESULT_OK are ignored, and the "type" extra, -1 when absent, is passed to
            // refresh.
            if (requestCode == 102) {
                int type = -1;
                if (data != null) {
                    type = data.getIntExtra("type", -1);
                }
                refresh(type);
            }
        }
    }

    // 发消息
    @OnClick(R.id.rl_send)
    void rl_send() {
        jumpToChat();

    }

    @OnClick(R.id.rl_zan)
    void rl_zan() {
        if (account == null) {
            return;
        }

        // Debounce example: a tap accepted at 10000 ms followed by one at 11500 ms gives 1500 <
        // 2000 and is ignored; a tap at 12100 passes.
        if (System.currentTimeMillis() - time < 2000) {
            return;
        }
        time = System.currentTimeMillis();

        HomeService homeService = HttpRequestUtil.getRetrofit().create(HomeService.class);
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", account.accountId);
        homeService.likeOne(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new SingleObserver<LikeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(LikeResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        // resultCode 0 opens the chat; resultCode 321 picks a dialog from
                        // response.data: restFriendCard above 0 shows the rest-card dialog,
                        // otherwise rose of at least 20 shows the add-friend dialog and less the
                        // recharge dialog. With restFriendCard 0 and rose 15 the recharge dialog
                        // appears.
                        if (response.resultCode == 0) {
                            jumpToChat();
                        } else if (response.resultCode == 321) {
                            if (response.data.restFriendCard <= 0) {
                                if (response.data.rose >= 20) {
                                    AlertDialogUtil.showAddFriendDialog(account.txUserId, AccountDetailsActivity.this);
                                } else {
                                    AlertDialogUtil.showRechargeDialog(AccountDetailsActivity.this);
                                }
                            } else {
                                AlertDialogUtil.showrRestFriendCardDialog(account.txUserId, AccountDetailsActivity.this);
                            }
                        } else {
                            ToastUtil.showToast(AccountDetailsActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(AccountDetailsActivity.this, "请求服务器失败");
                    }

                });
    }

    private void jumpToChat() {
        if (account == null) {
            return;
        }
        // Opens ChatActivity with conversationType 1 and the member's accountId, txUserId, avatar
        // and nickname; before the profile loads nothing happens.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("conversationType", 1);
        intent.putExtra("targetId", account.accountId);//对方accountId
        intent.putExtra("targetTxId", account.txUserId);//对方腾讯ID
        intent.putExtra("avatar", account.avatar);
        intent.putExtra("conversationName", account.nickname);
        startActivity(intent);
    }


    @OnClick(R.id.addTrendsLayout)
    void addTrendsLayout() {
        Intent intent = new Intent(this, AddPostActivity.class);
        // Request code 102 sends the result through onActivityResult to refresh.
        startActivityForResult(intent, 102);
    }

    @OnClick(R.id.rl_gift)
    public void onViewClicked() {
        // The gift panel event carries the member's nickname and avatar but the logged-in user's
        // txUserId from CacheData; its last flag is false for friends and true otherwise. This
        // button is only made visible for another member while hasActivityAboveLvs is true.
        boolean isFriend = account.relationship == 9;
        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        if (isFriend) {
            EventBus.getDefault().post(new NeedShowGiftPanelEvent(account.nickname, account.avatar, accountInfo.txUserId, false));
        } else {
            EventBus.getDefault().post(new NeedShowGiftPanelEvent(account.nickname, account.avatar, accountInfo.txUserId, true));
        }
    }
}
