/*
 * Shows the signed-in user's "mine" page: profile header, verification badges, completion labels
 * for several profile sections, and entry rows that open the related screens. Each time the
 * fragment is created or resumed it fetches fresh account data and red-dot flags from the server
 * through AccountService, on the io scheduler, and handles the results on the main thread. A
 * successful account fetch first updates and saves the cached AccountInfo and MakeupConfig, and
 * only then calls initView to redraw the page, so the beauty entry reads the new setting. The
 * fragment keeps the latest server payloads in fields, and the click handlers read them to decide
 * which screen to open and which extras to send.
 */
package cn.calvera.love.account.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.account.activity.TrendsActivity;
import cn.calvera.love.account.activity.UploadAvatarActivity;
import cn.calvera.love.base.AuthH5Activity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.AccountInfoResponse;
import cn.calvera.love.data.account.RedPointResponse;
import cn.calvera.love.data.home.RemindAvatarInfo;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.UMengEventEnum;
import cn.calvera.love.entity.account.MakeupConfig;
import cn.calvera.love.entity.config.GlobalConfig;
import cn.calvera.love.event.RedPointRemindEvent;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.makeup.CameraPreviewActivity;
import cn.calvera.love.mine.activity.AdviceActivity;
import cn.calvera.love.mine.activity.BaseInfoActivity;
import cn.calvera.love.mine.activity.ConditionActivity;
import cn.calvera.love.mine.activity.IdCardCertifiedActivity;
import cn.calvera.love.mine.activity.IdCardCertifyActivity;
import cn.calvera.love.mine.activity.MasterAndRecommendActivity;
import cn.calvera.love.mine.activity.MyRoseActivity;
import cn.calvera.love.mine.activity.PhoneCertifiedActivity;
import cn.calvera.love.mine.activity.PhoneCertifyActivity;
import cn.calvera.love.mine.activity.RealNameCertifyActivity;
import cn.calvera.love.mine.activity.RedPacketActivity;
import cn.calvera.love.mine.activity.SettingActivity;
import cn.calvera.love.mine.activity.TagActivity;
import cn.calvera.love.mine.activity.VipActivity;
import cn.calvera.love.mine.activity.WalletActivity;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.MakeupUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ClickFilter;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.liteav.lvb.liveroom.MLVBLiveRoom;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountFragment extends Fragment {

    private static final String TAG = "AccountFragment";
    @BindView(R.id.nickNameTv)
    TextView nickNameTv;
    @BindView(R.id.roseLay)
    RelativeLayout roseLay;
    @BindView(R.id.walletLay)
    RelativeLayout walletLay;
    @BindView(R.id.vipLay)
    RelativeLayout vipLay;
    @BindView(R.id.adviceLay)
    RelativeLayout adviceLay;
    @BindView(R.id.hostAvatarView)
    RoundedImageView hostAvatarView;
    @BindView(R.id.avatarLay)
    RelativeLayout avatarLay;
    @BindView(R.id.locationTv)
    TextView locationTv;
    @BindView(R.id.ageTv)
    TextView ageTv;
    @BindView(R.id.IdTv)
    TextView IdTv;
    @BindView(R.id.liwuLay)
    RelativeLayout liwuLay;
    @BindView(R.id.inviteLay)
    LinearLayout inviteLay;

    @BindView(R.id.roseTv)
    TextView roseTv;
    @BindView(R.id.tagLay)
    RelativeLayout tagLay;
    @BindView(R.id.tagTv)
    TextView tagTv;
    @BindView(R.id.finishInfoTv)
    TextView finishInfoTv;
    @BindView(R.id.finishBasicImv)
    ImageView finishBasicImv;
    @BindView(R.id.conditionImv)
    ImageView conditionImv;
    @BindView(R.id.conditionLay)
    RelativeLayout conditionLay;
    @BindView(R.id.conditionTv)
    TextView conditionTv;
    @BindView(R.id.basicInfoImv)
    ImageView basicInfoImv;
    @BindView(R.id.basicInfoLay)
    RelativeLayout basicInfoLay;
    @BindView(R.id.basicInfoTv)
    TextView basicInfoTv;
    @BindView(R.id.nameImv)
    ImageView nameImv;
    @BindView(R.id.nameLay)
    LinearLayout nameLay;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.phoneImv)
    ImageView phoneImv;
    @BindView(R.id.phoneLay)
    LinearLayout phoneLay;
    @BindView(R.id.phoneTv)
    TextView phoneTv;
    @BindView(R.id.idCardImv)
    ImageView idCardImv;
    @BindView(R.id.idCardLay)
    LinearLayout idCardLay;
    @BindView(R.id.idCardTv)
    TextView idCardTv;
    @BindView(R.id.copyIdTv)
    TextView copyIdTv;
    @BindView(R.id.roseImv)
    ImageView roseImv;
    @BindView(R.id.walletImv)
    ImageView walletImv;
    @BindView(R.id.finishRoseTv)
    TextView finishRoseTv;
    @BindView(R.id.finishRoseImv)
    ImageView finishRoseImv;
    @BindView(R.id.masterImv)
    ImageView masterImv;
    @BindView(R.id.finishMasterImv)
    ImageView finishMasterImv;
    @BindView(R.id.masterTv)
    TextView masterTv;
    @BindView(R.id.masterLay)
    RelativeLayout masterLay;
    @BindView(R.id.finishpprenticeImv)
    ImageView finishpprenticeImv;
    @BindView(R.id.apprenticeImv)
    ImageView apprenticeImv;
    @BindView(R.id.apprenticeTv)
    TextView apprenticeTv;
    @BindView(R.id.apprenticeLay)
    RelativeLayout apprenticeLay;
    @BindView(R.id.recommendImv)
    ImageView recommendImv;
    @BindView(R.id.recommendTv)
    TextView recommendTv;
    @BindView(R.id.recommendLay)
    RelativeLayout recommendLay;
    @BindView(R.id.finishVipImv)
    ImageView finishVipImv;
    @BindView(R.id.finishVipTv)
    TextView finishVipTv;
    @BindView(R.id.finishConImv)
    ImageView finishConImv;
    @BindView(R.id.finishConTv)
    TextView finishConTv;
    @BindView(R.id.tagImv)
    ImageView tagImv;
    @BindView(R.id.finishTagImv)
    ImageView finishTagImv;
    @BindView(R.id.finishTagTv)
    TextView finishTagTv;
    @BindView(R.id.trendsImageView)
    ImageView trendsImageView;
    @BindView(R.id.trendTextView)
    TextView trendTextView;
    @BindView(R.id.trendsMoreImageView)
    ImageView trendsMoreImageView;
    @BindView(R.id.trendsLayout)
    RelativeLayout trendsLayout;
    @BindView(R.id.finishliwuImv)
    ImageView finishliwuImv;
    @BindView(R.id.liwuImv)
    ImageView liwuImv;
    @BindView(R.id.finishliwuTv)
    TextView finishliwuTv;
    @BindView(R.id.liwuTv)
    TextView liwuTv;
    @BindView(R.id.adviceImv)
    ImageView adviceImv;
    @BindView(R.id.adviceTv)
    TextView adviceTv;
    @BindView(R.id.trendsTextView)
    TextView trendsTextView;
    @BindView(R.id.vipImv)
    ImageView vipImv;
    @BindView(R.id.vipTv)
    TextView vipTv;
    @BindView(R.id.walletTv)
    TextView walletTv;
    @BindView(R.id.settingTv)
    TextView settingTv;
    @BindView(R.id.settingLay)
    RelativeLayout settingLay;
    @BindView(R.id.settingImv)
    ImageView settingImv;
    @BindView(R.id.roseRedPointView)
    View roseRedPointView;
    @BindView(R.id.inviteRedPointView)
    View inviteRedPointView;
    @BindView(R.id.makeupLayout)
    View makeupLayout;

    /**
     * Shared cached account from CacheData. getAccountInfo changes it in place and saves it, so
     * other readers of the same cache object see the updated values.
     */
    private AccountInfo accountInfo;
    /**
     * Reused by most click branches and by toMasterAndRecommendActivity. Each use builds a new
     * Intent before it starts an activity, so extras from an earlier click never carry over.
     */
    private Intent intent;
    private AccountService accountService;
    /**
     * Set to true in onResume and never set back, so the upload-avatar prompt in initView can only
     * appear after the fragment has resumed at least once.
     */
    private boolean isResume;
    /**
     * Latest account payload from the server. It stays null until the first successful
     * getAccountInfo, and initView and most click branches read it.
     */
    private AccountInfoResponse.Account account;
    /**
     * Red-dot flags from the last successful getRedPointRemind. The rose and invite click branches
     * check for null before reading it, because it stays null until a fetch succeeds.
     */
    private RedPointResponse.RedPoint redPointResponse;
    /**
     * Built once in onCreateView and passed to every ShareAction in share, so all share results go
     * through the same handling.
     */
    private UMShareListener shareListener;

    @BindView(R.id.moreBtn)
    FrameLayout moreBtn;
    @BindView(R.id.makeupIconView)
    ImageView makeupIconView;

    /**
     * Returning from any screen opened by this fragment resumes it, so both the account data and
     * the red dots are fetched again here. Changes made on those screens show up without any
     * handling in onActivityResult.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        getAccountInfo();
        getRedPointRemind();
    }

    /**
     * Binds the views and creates the Retrofit service. Both must happen before getAccountInfo is
     * called below, because its callbacks use the service and the views.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_account, container, false);
        ButterKnife.bind(this, view);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        // Keeps a reference to the cached object, not a copy. Later writes in getAccountInfo go
        // straight into the cache.
        accountInfo = CacheData.getInstance().getAccountInfo();

        // When enableLvs returns false, the invite, VIP and wallet rows are hidden. Their click
        // branches still exist, but the user has no way to reach them.
        if (!CYApplication.getInstance().enableLvs()) {
            inviteLay.setVisibility(View.GONE);
            vipLay.setVisibility(View.GONE);
            walletLay.setVisibility(View.GONE);

        }
        // Starts a fetch here as well as in onResume, so the first display can trigger two account
        // requests. Each successful reply redraws the page.
        getAccountInfo();
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // A finished share is reported to the server through shareWechat.
                shareWechat();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // Shows a toast only when the error message contains "2008". Any other share
                // error, or an error with no message, is ignored silently.
                if (t.getMessage() != null && t.getMessage().contains("2008")) {
                    ToastUtil.showToast(getContext(), "分享失败，未安装微信");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                // Checks for a context first because the callback can arrive after the fragment
                // has been detached.
                if (getContext() != null) {
                    ToastUtil.showToast(getContext(), "分享取消了");
                }
            }
        };

        initClickFilter();

        return view;
    }

    /**
     * Covers the profile, verification, rose, wallet, VIP, advice and invite rows. Other clickable
     * views handled in onclick, such as settingLay, moreBtn, avatarLay and the trends row, are not
     * passed to ClickFilter.
     */
    private void initClickFilter() {
        ClickFilter.setFilter(basicInfoLay);
        ClickFilter.setFilter(conditionLay);
        ClickFilter.setFilter(tagLay);
        ClickFilter.setFilter(roseLay);
        ClickFilter.setFilter(walletLay);
        ClickFilter.setFilter(vipLay);
        ClickFilter.setFilter(adviceLay);
        ClickFilter.setFilter(liwuLay);
        ClickFilter.setFilter(phoneLay);
        ClickFilter.setFilter(idCardLay);
        ClickFilter.setFilter(nameLay);
    }

    /**
     * Called at the end of initView, after getAccountInfo has copied the server's showBeauty into
     * the cached MakeupConfig.
     */
    private void initMakeupBtn() {

        int channel = CacheData.getInstance().getMakeupConfig().beautyChannel;
        // The entry is shown only when showBeauty is exactly 1 and MakeupUtil supports the
        // configured channel. For example, showBeauty 0, or showBeauty 1 with an unsupported
        // channel, hides the layout and leaves its old listener in place.
        if (CacheData.getInstance().getMakeupConfig().showBeauty != 1
                || !MakeupUtil.isMakeupChannelSupported(channel)) {
            makeupLayout.setVisibility(View.GONE);
            return;
        }
        makeupLayout.setVisibility(View.VISIBLE);
        // The listener is set again on every redraw. It replaces the previous one and does not add
        // to it.
        makeupLayout.setOnClickListener(v -> {
            // Checks getActivity because the click can arrive after the fragment has left its
            // activity. Without the check, the Intent constructor would get a null context.
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), CameraPreviewActivity.class);
            // Opens the camera preview with the makeupOnly flag set, so it runs in its makeup-only
            // mode.
            intent.putExtra("makeupOnly", true);
            startActivity(intent);
        });
    }


    /**
     * Redraws the page from the account field, so it must only run after a successful
     * getAccountInfo. Fields that are empty in the payload, like nickname and province, keep
     * whatever text they already show.
     */
    public void initView() {
        // If the fragment is no longer added, drawing would call getResources and getContext on a
        // detached fragment, so it only shows a toast through the application context and returns.
        if (!isAdded()) {
            ToastUtil.showToast(CYApplication.getInstance(), "app状态异常");
            return;
        }
        // Avatar state: PROCESSING shows the under-review image, SUCCESS loads the real avatar,
        // and any other value, including null, shows the empty image and may prompt for an upload.
        if ("PROCESSING".equals(account.avatarVerifyStatus)) {
            hostAvatarView.setImageResource(R.mipmap.img_shenhezhong);
        } else if ("SUCCESS".equals(account.avatarVerifyStatus)) {
            GlideUtil.loadNormalPic(getContext(), account.avatar, hostAvatarView);
        } else {
            hostAvatarView.setImageResource(R.mipmap.img_kong);

            // 需要弹出提示框只调用一次避免出现多次弹出
            if (isResume) {
                try {
                    RemindAvatarInfo remindAvatarInfo = PreferenceUtil.getInstance().getRemindAvatarStamp(getContext());
                    // Prompts when nothing has been saved yet, when the saved entry belongs to
                    // another account, or when DateTimeUtil.isYesterday returns 0 for the saved
                    // time. For example, switching to a different account prompts at once, even if
                    // the last prompt was for the earlier account.
                    if (remindAvatarInfo == null
                            || remindAvatarInfo.accountId != account.accountId
                            || 0 == DateTimeUtil.isYesterday(remindAvatarInfo.time)) {
                        // The new stamp is saved before the dialog opens, so the next redraw finds
                        // a matching entry and does not prompt again. If the date check throws
                        // ParseException, nothing is saved and no dialog is shown.
                        RemindAvatarInfo info = new RemindAvatarInfo();
                        info.time = System.currentTimeMillis();
                        info.accountId = account.accountId;
                        PreferenceUtil.getInstance().storeRemindAvatarStamp(getContext(), info);
                        AlertDialogUtil.showUploadAvatarDialog(getContext());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!StringUtil.isEmpty(account.nickname)) {
            nickNameTv.setText(account.nickname);
        }

        // Adds a " | " separator so the province follows the age text, for example "28岁 | 广东".
        if (!StringUtil.isEmpty(account.province)) {
            locationTv.setText(" | " + account.province);
        }

        // Age is always drawn, even when it is zero. For example, age 28 shows "28岁". The ID view
        // drawn next is also what the copy button reads.
        ageTv.setText(account.age + "岁");
        IdTv.setText(String.valueOf(account.accountId));
        // Phone and identity badges are each drawn in one of two states, taken from booleans.
        if (account.mobileVerifyStatus) {
            phoneImv.setImageResource(R.mipmap.icon_shouji2);
            phoneTv.setText("手机已认证");
            phoneTv.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            phoneImv.setImageResource(R.mipmap.icon_shouji1);
            phoneTv.setText("手机认证");
            phoneTv.setTextColor(getResources().getColor(R.color.text_gray));
        }
        if (account.realnameVerifyStatus) {
            idCardImv.setImageResource(R.mipmap.icon_shenfen2);
            idCardTv.setText("身份已认证");
            idCardTv.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            idCardImv.setImageResource(R.mipmap.icon_shenfen1);
            idCardTv.setText("身份认证");
            idCardTv.setTextColor(getResources().getColor(R.color.text_gray));
        }
        // The real-name badge has four states taken from a status string. SUCCESS, PROCESSING and
        // FAIL each get their own text, and anything else, including null, falls back to the
        // not-started text.
        if ("SUCCESS".equals(account.idcardVerifyStatus)) {
            nameImv.setImageResource(R.mipmap.icon_shiming2);
            nameTv.setText("实名已认证");
            nameTv.setTextColor(getResources().getColor(R.color.text_black));
        } else if ("PROCESSING".equals(account.idcardVerifyStatus)) {
            nameImv.setImageResource(R.mipmap.icon_shiming1);
            nameTv.setText("实名认证中");
            nameTv.setTextColor(getResources().getColor(R.color.text_gray));
        } else if ("FAIL".equals(account.idcardVerifyStatus)) {
            nameImv.setImageResource(R.mipmap.icon_shiming1);
            nameTv.setText("实名未通过");
            nameTv.setTextColor(getResources().getColor(R.color.certify_fail_color));
        } else {
            nameImv.setImageResource(R.mipmap.icon_shiming1);
            nameTv.setText("实名认证");
            nameTv.setTextColor(getResources().getColor(R.color.text_gray));
        }
        // The basic info, spouse criteria and tags labels follow the same rule: true shows "已完善"
        // in gray, false shows "需完善" in yellow.
        if (account.basicInfoStatus) {
            finishInfoTv.setText("已完善");
            finishInfoTv.setTextColor(getResources().getColor(R.color.mine_item_text_gray));
        } else {
            finishInfoTv.setText("需完善");
            finishInfoTv.setTextColor(getResources().getColor(R.color.mine_text_yellow));
        }
        if (account.spouseCriteriaStatus) {
            finishConTv.setText("已完善");
            finishConTv.setTextColor(getResources().getColor(R.color.mine_item_text_gray));
        } else {
            finishConTv.setText("需完善");
            finishConTv.setTextColor(getResources().getColor(R.color.mine_text_yellow));
        }
        if (account.tagsStatus) {
            finishTagTv.setText("已完善");
            finishTagTv.setTextColor(getResources().getColor(R.color.mine_item_text_gray));
        } else {
            finishTagTv.setText("需完善");
            finishTagTv.setTextColor(getResources().getColor(R.color.mine_text_yellow));
        }
        // Writes the rose count with a unit suffix. For example, 5 becomes "5支". The dynamic count
        // below works the same way.
        finishRoseTv.setText(account.roseNum + "支");

        trendsTextView.setText(account.zoneNum + "条动态");
        // The three role rows are each shown or hidden by their own flag from the server. All
        // three open the same screen, with a different type value.
        if (account.showMasterRecommend) {
            masterLay.setVisibility(View.VISIBLE);
        } else {
            masterLay.setVisibility(View.GONE);
        }
        if (account.showApprentice) {
            apprenticeLay.setVisibility(View.VISIBLE);
        } else {
            apprenticeLay.setVisibility(View.GONE);
        }
        if (account.showRecMatchmaker) {
            recommendLay.setVisibility(View.VISIBLE);
        } else {
            recommendLay.setVisibility(View.GONE);
        }

        initMakeupBtn();
    }

    /**
     * One handler for every bound row. Branches that read account fields without a null check
     * expect at least one successful getAccountInfo before the tap. The request codes passed to
     * startActivityForResult are not checked by onActivityResult.
     */
    @OnClick({R.id.moreBtn, R.id.walletLay, R.id.roseLay, R.id.leaveMessageLay,
            R.id.settingLay, R.id.liwuLay, R.id.adviceLay, R.id.basicInfoLay, R.id.tagLay, R.id.conditionLay, R.id.idCardLay,
            R.id.phoneLay, R.id.nameLay, R.id.copyIdTv, R.id.avatarLay, R.id.vipLay, R.id.masterLay,
            R.id.recommendLay, R.id.redPacketLayout, R.id.apprenticeLay, R.id.trendsLayout})
    public void onclick(View view) {
        switch (view.getId()) {
            // Uses a local Intent instead of the shared field.
            case R.id.redPacketLayout:
                Intent redPacketIntent = new Intent(getContext(), RedPacketActivity.class);
                startActivity(redPacketIntent);
                break;
            case R.id.trendsLayout:
                intent = new Intent(getContext(), TrendsActivity.class);
                startActivity(intent);
                break;
            case R.id.moreBtn:
                // Only moreBtn checks for a missing account or accountId, and it does nothing when
                // either is missing.
                if (this.account == null || account.accountId == null) {
                    return;
                }
                intent = new Intent(getContext(), AccountDetailsActivity.class);
                intent.putExtra("accountId", account.accountId);
                startActivity(intent);
                break;
            case R.id.copyIdTv:
                // Copies the displayed ID text, not account.accountId, so it copies whatever the
                // ID view shows at that moment.
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("Label", IdTv.getText().toString()));
                ToastUtil.showToast(getContext(), "已复制");
                break;
            case R.id.walletLay:
                intent = new Intent(getContext(), WalletActivity.class);
                // Passes the whole account payload as an extra, so the Account type must be
                // serializable or parcelable for the Intent to accept it.
                intent.putExtra("account", account);
                startActivityForResult(intent, 8);
                break;
            case R.id.liwuLay:
                // A flag value of 0 means the red dot is showing. Tapping the row sends that key
                // with the value 1 to the server. The dot itself stays visible until the next
                // getRedPointRemind, which runs when the fragment resumes.
                if (redPointResponse != null && 0 == redPointResponse.myInvite) {
                    updateRedPointRemind("myInvite");
                }
                GlobalConfig config = CacheData.getInstance().getConfig();

                intent = new Intent(getActivity(), AuthH5Activity.class);
                // The invite page URL comes from the cached global config, and AuthH5Activity
                // opens it. No share happens from this row.
                intent.putExtra("url", config.appUrlsConfig.activity_invite_url);
                startActivity(intent);
                break;
            case R.id.roseLay:
                if (redPointResponse != null && 0 == redPointResponse.myRose) {
                    updateRedPointRemind("myRose");
                }
                // Logs the rose-row tap as an analytics event before opening the screen.
                MobclickAgent.onEvent(getActivity(), UMengEventEnum.Android_000015.name());
                intent = new Intent();
                intent.setClass(getContext(), MyRoseActivity.class);
                startActivityForResult(intent, 7);
                break;
            case R.id.tagLay:
                intent = new Intent(getContext(), TagActivity.class);
                startActivityForResult(intent, 6);
                break;
            case R.id.settingLay:
                intent = new Intent(getContext(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.basicInfoLay:
                intent = new Intent(getContext(), BaseInfoActivity.class);
                // Repeats the class already given to the constructor, so it has no further effect.
                intent.setClass(getContext(), BaseInfoActivity.class);
                startActivityForResult(intent, 4);
                break;
            case R.id.phoneLay:
                // Unverified users go to the verify screen. Verified users go to the verified
                // screen, which gets their mobile number.
                if (!account.mobileVerifyStatus) {
                    intent = new Intent(getContext(), PhoneCertifyActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    intent = new Intent();
                    intent.putExtra("mobile", account.mobile);
                    intent.setClass(getContext(), PhoneCertifiedActivity.class);
                    startActivityForResult(intent, 10);
                }
                break;
            case R.id.idCardLay:
                // Identity verification is gated on phone verification. For example, with the
                // mobile unverified, tapping this row only shows "请先完成手机认证" and opens nothing.
                if (!account.mobileVerifyStatus) {
                    ToastUtil.showToast(getContext(), "请先完成手机认证");
                } else if (!account.realnameVerifyStatus) {
                    intent = new Intent(getContext(), IdCardCertifyActivity.class);
                    startActivityForResult(intent, 2);
                } else {
                    startActivityForResult(new Intent(getContext(), IdCardCertifiedActivity.class), 11);
                }

                break;
            case R.id.nameLay:
                if (!account.mobileVerifyStatus) {
                    ToastUtil.showToast(getContext(), "请先完成手机认证");
                } else {
                    // Also gated on phone verification. Under the extra name "realNameStatus" it
                    // sends idcardVerifyStatus, a string, and under "idCardStatus" it sends
                    // realnameVerifyStatus, a boolean.
                    intent = new Intent();
                    intent.putExtra("realNameStatus", account.idcardVerifyStatus);
                    intent.putExtra("idCardStatus", account.realnameVerifyStatus);
                    intent.setClass(getContext(), RealNameCertifyActivity.class);
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.conditionLay:
                intent = new Intent(getContext(), ConditionActivity.class);
                startActivityForResult(intent, 5);
                break;
            case R.id.adviceLay:
                intent = new Intent(getContext(), AdviceActivity.class);
                startActivityForResult(intent, 13);
                break;
            case R.id.vipLay:
                intent = new Intent(getContext(), VipActivity.class);
                startActivityForResult(intent, 9);
                break;
            case R.id.avatarLay:
                intent = new Intent(getContext(), UploadAvatarActivity.class);
                // The value 2 under "from" is read by UploadAvatarActivity.
                intent.putExtra("from", 2);
                startActivityForResult(intent, 12);
                break;
            case R.id.masterLay:
                // The three role rows send type 1, 3 and 2 to the same screen, as below.
                toMasterAndRecommendActivity(1);
                break;
            case R.id.recommendLay:
                toMasterAndRecommendActivity(3);
                break;
            case R.id.apprenticeLay:
                toMasterAndRecommendActivity(2);
                break;
            default:
                break;
        }
    }

    /**
     * Marks one red-dot key as seen on the server. The key is the flag's field name, so "myRose"
     * sends {"myRose": 1}. A non-zero resultCode shows the server's errorMsg, and network errors
     * are only logged.
     */
    private void updateRedPointRemind(String fromWhere) {
        Map<String, Object> params = new HashMap<>();
        params.put(fromWhere, 1);
        accountService
                .updateRedPointRemind(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        // This toast does not check for a null context, unlike the other callbacks
                        // in this class.
                        if (response.resultCode != 0) {
                            ToastUtil.showToast(getContext(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, "refreshAnchorList->onError", e);
                    }
                });
    }

    /**
     * All three role rows share request code 14. Only the "type" extra tells them apart.
     */
    private void toMasterAndRecommendActivity(int type) {
        intent = new Intent(getContext(), MasterAndRecommendActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, 14);
    }

    /**
     * The result data and codes are ignored. The only work is hiding the soft keyboard that the
     * returning screen may have left open, and the page is refreshed by onResume instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //隐藏键盘
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            //获得InputMethodManager的实例
            InputMethodManager inputManger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            //  关闭键盘
            inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }


    }

    /**
     * 获取账号信息
     */
    public void getAccountInfo() {
        // Sends an empty parameter map, so the server must identify the account from the request
        // itself.
        HashMap<String, Object> parameters = new HashMap<>();

        accountService.getAccountInfo(parameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AccountInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(AccountInfoResponse response) {
                        // Only resultCode 0 with non-null data updates state. A 0 code with null
                        // data returns quietly, with no toast and no redraw.
                        if (response.resultCode == 0) {
                            if (response.data == null) {
                                return;
                            }
                            // The new payload replaces the field before anything else reads it,
                            // because initView and the click handlers use this field.
                            AccountFragment.this.account = response.data;
                            // Copies only the VIP, headwear and verification fields into the
                            // cached account. Nickname and avatar are handled separately below.
                            accountInfo.vip = account.vip;
                            accountInfo.headwear = account.headwear;
                            accountInfo.realnameVerifyStatus = account.realnameVerifyStatus;
                            accountInfo.avatarVerifyStatus = account.avatarVerifyStatus;
                            accountInfo.idcardVerifyStatus = account.idcardVerifyStatus;
                            accountInfo.mobileVerifyStatus = account.mobileVerifyStatus;

                            // Null nickname or avatar becomes an empty string, so the equals
                            // checks below cannot fail on null. A null value that is already
                            // cached as "" is then not counted as a change.
                            String nickname = account.nickname;
                            String avatar = account.avatar;
                            if (nickname == null) {
                                nickname = "";
                            }
                            if (avatar == null) {
                                avatar = "";
                            }

                            // 缓存与服务器上不一致, 即用户又改过昵称或者头像
                            if (!nickname.equals(accountInfo.nickname) || !avatar.equals(accountInfo.avatar)) {
                                // 同步更新视频服务昵称头像
                                MLVBLiveRoom.sharedInstance(CYApplication.getInstance()).setSelfProfile(nickname, avatar);
                                // The cache is updated only after the live-room profile has been
                                // pushed, so a later fetch with the same values does not push
                                // again.
                                accountInfo.nickname = nickname;
                                accountInfo.avatar = avatar;
                            }

                            // Saves the changed cached account to preferences on every successful
                            // fetch, whether or not the nickname or avatar changed.
                            PreferenceUtil.getInstance().storeAccountInfo(CYApplication.getInstance(), accountInfo);

                            // The server's showBeauty replaces the cached value and is saved
                            // before initView, so initMakeupBtn reads the new value.
                            MakeupConfig makeupConfig = CacheData.getInstance().getMakeupConfig();
                            makeupConfig.showBeauty = account.showBeauty;
                            PreferenceUtil.getInstance().storeMakeupConfig(CYApplication.getInstance(), makeupConfig);

                            // Redraws only after the caches are updated. If the fragment has been
                            // detached by then, initView shows its error toast and draws nothing.
                            initView();
                        } else {
                            // A non-zero resultCode leaves the account field and the caches as
                            // they were, and shows the server's message when a context is still
                            // present.
                            Log.e(TAG, "无法获取账号信息");
                            if (getContext() != null) {
                                ToastUtil.showToastSyncServerErr(getContext(), response.errorMsg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure keeps the page as it was drawn last, and no retry is
                        // scheduled here.
                        Log.e(TAG, "net error", e);
                        if (getContext() != null) {
                            ToastUtil.showToastNetError(getContext());
                        }
                    }
                });
    }

    /**
     * Builds an invite link and shares it to a WeChat target. When method is 1 it goes to a WeChat
     * chat, and any other value goes to Moments.
     */
    private void share(int method) {
        GlobalConfig config = CacheData.getInstance().getConfig();
        // Returns without sharing when the invite base URL or the cached account ID is empty. No
        // message is shown to the user.
        if (StringUtil.isEmpty(config.appUrlsConfig.invite_register_url)
                || StringUtil.isEmpty(accountInfo.accountId)) {
            return;
        }
        // The link is the base URL followed by "?id=" and the account ID. For example, base "B"
        // and ID 42 give "B?id=42". The base must not already contain a query string, or the
        // result gets a second "?".
        StringBuilder sb = new StringBuilder();
        sb.append(config.appUrlsConfig.invite_register_url);
        sb.append("?");
        sb.append("id=");
        sb.append(accountInfo.accountId);
        // Both branches use the same link and thumbnail. They differ only in the target platform
        // and in the title and description text.
        if (method == 1) {
            UMWeb web = new UMWeb(sb.toString());
            web.setTitle("诚遇邀你来交友相亲");
            web.setThumb(new UMImage(getContext(), R.mipmap.ic_launcher_app));
            web.setDescription("诚遇交友面对面，专业红娘1对1为你介绍对象");
            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(shareListener).share();
        } else {
            UMWeb web = new UMWeb(sb.toString());
            web.setTitle("诚遇邀你来交友相亲，诚遇交友面对面，专业红娘1对1为你介绍对象");
            web.setThumb(new UMImage(getContext(), R.mipmap.ic_launcher_app));
            web.setDescription("诚遇邀你来交友相亲，诚遇交友面对面，专业红娘1对1为你介绍对象");
            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(shareListener).share();
        }
    }

    /**
     * Reports a finished share to the server with an empty parameter map. It runs from
     * shareListener.onResult, and the response is only checked for errors.
     */
    private void shareWechat() {
        HashMap<String, Object> parameters = new HashMap<>();

        accountService.share(parameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        // Success gives no feedback. Only a non-zero resultCode is logged, and it
                        // shows the server's message when a context exists.
                        if (response.resultCode != 0) {
                            Log.e(TAG, "分享失败");
                            if (getContext() != null) {
                                ToastUtil.showToastSyncServerErr(getContext(), response.errorMsg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        if (getContext() != null) {
                            ToastUtil.showToastNetError(getContext());
                        }
                    }
                });
    }

    /**
     * 获取红点提醒
     */
    private void getRedPointRemind() {
        // Fetches the red-dot flags and updates both this page and, through EventBus, anyone else
        // listening for them.
        HashMap<String, Object> parameters = new HashMap<>();

        accountService.getRedPointRemind(parameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RedPointResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(RedPointResponse response) {
                        // A failed code or missing data leaves the previous flags and dot
                        // visibility unchanged.
                        if (response.resultCode == 0 && response.data != null) {
                            AccountFragment.this.redPointResponse = response.data;
                            // Posts the firstRecharge and myRose flags so other subscribers can
                            // update their own indicators. It is posted before this page's dots
                            // are updated.
                            EventBus.getDefault().post(new RedPointRemindEvent(response.data.firstRecharge,
                                    response.data.myRose));
                            // As with the invite flag below, 0 shows the dot and any other value
                            // hides it. For example, myRose 0 with myInvite 1 shows only the rose
                            // dot.
                            if (0 == response.data.myRose) {
                                roseRedPointView.setVisibility(View.VISIBLE);
                            } else {
                                roseRedPointView.setVisibility(View.GONE);
                            }

                            if (0 == response.data.myInvite) {

                                inviteRedPointView.setVisibility(View.VISIBLE);
                            } else {
                                inviteRedPointView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged. The dots keep the visibility they had before.
                        Log.w(TAG, "refreshAnchorList->onError", e);
                    }
                });
    }


}
