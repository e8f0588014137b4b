/*
 * Shows a room member's profile in a dialog that slides up from the bottom, and offers the
 * moderation actions the viewer is allowed to use. onCreateView reads the opening arguments,
 * decides which buttons are visible from isSelf, viewByHost, isAnchor and roomType, and wires the
 * click handlers. onViewCreated then requests the profile, and updateView fills the views and
 * stores it in account; every action handler refuses to run while account is still null. Muting,
 * kicking someone off the mic, forbidding speech, kicking out of the room and reporting each go
 * through a confirmation dialog or a RoomService call. In room types 4, 5 and 8 the action is then
 * handed to CommandListener; in other room types it is sent as a message through the shared
 * MLVBLiveRoom.
 */
package cn.calvera.love.lvs.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.fragment.ReportAccountDialog;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.AccountInfoResponse;
import cn.calvera.love.data.account.TagResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.lvs.ZhiBoForbidSpeakMsg;
import cn.calvera.love.event.NeedAtSomeoneEvent;
import cn.calvera.love.event.NeedShowGiftPanelEvent;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.OnViewClickListener;
import cn.calvera.love.lvs.adapter.MemberTagsAdapter;
import cn.calvera.love.rtc.callback.RtcIMCallback;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.lvb.liveroom.MLVBLiveRoom;
import com.tencent.liteav.lvb.liveroom.roomutil.im.IMMessageMgr;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 群成员信息对话框
 */
public class AccountInfoFragment extends DialogFragment {
    /**
     * Log tag for the report and moderation callbacks; the profile request logs its network errors
     * under "NetError" instead.
     */
    private static final String TAG = "AccountInfoFragment";

    @BindView(R.id.avatarView)
    RoundedImageView avatarView;
    @BindView(R.id.nameView)
    TextView nameView;
    @BindView(R.id.infoView)
    TextView infoView;
    //当前用户可能与对方没有好友关系
    @BindView(R.id.addFriendBtn)
    TextView addFriendBtn;
    //@某人的按钮
    @BindView(R.id.atSomeoneBtn)
    TextView atSomeoneBtn;
    //用户tag展示区域
    @BindView(R.id.accountTagView)
    RecyclerView accountTagView;

    @BindView(R.id.vipImage)
    ImageView vipImage;

    /**
     * Hidden only when height, income, education name and marital name are all empty.
     */
    @BindView(R.id.userDetailPanel)
    View userDetailPanel;
    @BindView(R.id.heightView)
    TextView heightView;
    @BindView(R.id.incomeView)
    TextView incomeView;
    @BindView(R.id.schoolingView)
    TextView schoolingView;
    @BindView(R.id.marriageView)
    TextView marriageView;
    @BindView(R.id.requirementView)
    TextView requirementView;
    /**
     * Its label always shows the action a tap would perform: 开麦 while muteStatus is true, 闭麦 while
     * it is false.
     */
    @BindView(R.id.muteBtn)
    TextView muteBtn;

    /**
     * Shown only when the fetched profile has at least one tag.
     */
    @BindView(R.id.ll_tags)
    View ll_tags;
    /**
     * Visible only when viewByHost is true; updateView sets it on every load.
     */
    @BindView(R.id.ll_detail_info)
    View ll_detail_info;

    @BindView(R.id.ll_requirement)
    View ll_requirement;
    @BindView(R.id.tv_tg_title)
    TextView tv_tg_title;

    /**
     * Hidden when the viewer is looking at their own profile, and shown otherwise.
     */
    @BindView(R.id.controlPanel)
    View controlPanel;
    @BindView(R.id.moreBtn)
    View moreBtn;
    @BindView(R.id.kickOutAnchorBtn)
    View kickOutAnchorBtn;
    /**
     * Built once by initMoreActionPopup and holds the report, forbid-speak and kick-out-room
     * entries. It stays null if no Context was available when it was built.
     */
    private PopupWindow moreActionPopup;
    private MemberTagsAdapter tagsAdapter;

    /**
     * The viewed member's id, taken from the arguments. It is compared with the cached own account
     * to set isSelf, sent as memberId in the profile request, and used for the mute, kick-off-mic,
     * @ and forbid-speak actions.
     */
    private String txUserId;

    //当前查看对象的账号信息
    private AccountInfoResponse.Account account;
    /**
     * Both services are Retrofit proxies created in onCreateView. RoomService carries the report,
     * forbid and blacklist calls.
     */
    private AccountService accountService;
    //所属房间号
    private String hostRoomId;
    private RoomService roomService;
    /**
     * True when the viewer opened the dialog as host or occupant. It enables the moderation
     * entries, shows the detail block, and turns reporting into report followed by a kick from the
     * room.
     */
    private boolean viewByHost = false;
    /**
     * Stays false when no own account is cached or when txUserId is absent.
     */
    private boolean isSelf;
    //房间类型
    private int roomType = 1;
    /**
     * Shared live-room instance. It carries the kick-off-mic call and the custom messages in every
     * room type except 4, 5 and 8.
     */
    private MLVBLiveRoom liveRoom;
    /**
     * Optional. If it is null, the mute, kick-off-mic, forbid-speak and blacklist actions in room
     * types 4, 5 and 8 do nothing after their server step.
     */
    private CommandListener commandListener;
    //主播或嘉宾
    private boolean isAnchor = false;
    /**
     * Starts from the "muteStatus" argument and is flipped only after onMute reports success.
     */
    boolean muteStatus;
    /**
     * Defaults to true. Together with viewByHost it decides whether the forbid-speak and
     * kick-out-room entries appear.
     */
    private boolean showInLvs = true;
    /**
     * Set by updateView when relationship equals 9, and sent inverted in NeedShowGiftPanelEvent.
     */
    private boolean isFriend;

    /**
     * Holds the most recently created report dialog so that isShowingReportAccountDialog can check
     * it.
     */
    private ReportAccountDialog reportAccountDialog;

    /**
     * The opener must set this. It is not part of the arguments, so the fragment cannot restore it
     * from them.
     */
    public void setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be applied in onCreate, before the dialog is created, for
        // BaseDialogStyle to take effect.
        setStyle(STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and bound before anything below touches moreBtn, muteBtn and the
        // other bound fields.
        View view = inflater.inflate(R.layout.fragment_group_member_info, container, false);
        ButterKnife.bind(this, view);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        // Without arguments every field keeps its default. txUserId then stays null, so isSelf is
        // false and getOthersAccountInfo returns without a request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            txUserId = bundle.getString("txUserId");
            hostRoomId = bundle.getString("hostRoomId");
            viewByHost = bundle.getBoolean("viewByHost", false);
            roomType = bundle.getInt("roomType", 1);
            isAnchor = bundle.getBoolean("isAnchor", false);
            muteStatus = bundle.getBoolean("muteStatus", false);
            showInLvs = bundle.getBoolean("showInLvs", true);
        }

        // Uses the application context, so the live room does not hold on to this fragment's
        // Activity.
        liveRoom = MLVBLiveRoom.sharedInstance(CYApplication.getInstance());

        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        if (accountInfo != null) {
            // equals is called on the cached id, so a null txUserId simply yields false.
            isSelf = accountInfo.txUserId.equals(txUserId);
        }
        // Example: a viewer who is anchor in room type 5 opens their own card. More and kick are
        // hidden and mute is shown; in room type 3 mute would be hidden too.
        if (isSelf) {
            //更多以及踢嘉宾按钮都不显示
            moreBtn.setVisibility(View.GONE);
            kickOutAnchorBtn.setVisibility(View.GONE);
            if (isAnchor) {
                //仅自己为主播或嘉宾，才可以闭麦
                if (roomType == 4 || roomType == 5 || roomType == 8) {
                    muteBtn.setVisibility(View.VISIBLE);
                } else {
                    muteBtn.setVisibility(View.GONE);
                }
            } else {
                //自己在观众席
                muteBtn.setVisibility(View.GONE);
            }
        } else {
            // When the host views an anchor in a room type other than 4, 5 or 8, muteBtn is left
            // at its layout default here.
            if (viewByHost) {
                moreBtn.setVisibility(View.VISIBLE);
                //房主或占有者
                if (isAnchor) {
                    //房主以及占有者可以给主播或嘉宾闭麦
                    if (roomType == 4 || roomType == 5 || roomType == 8) {
                        muteBtn.setVisibility(View.VISIBLE);
                    }
                    //踢主播或嘉宾下麦按钮显示
                    kickOutAnchorBtn.setVisibility(View.VISIBLE);
                } else {
                    muteBtn.setVisibility(View.GONE);
                    kickOutAnchorBtn.setVisibility(View.GONE);
                }
            } else {
                moreBtn.setVisibility(View.VISIBLE);
                //不显示踢下麦和闭麦按钮
                kickOutAnchorBtn.setVisibility(View.GONE);
                muteBtn.setVisibility(View.GONE);
            }
        }

        // The label shows the opposite of the current state. A muted member shows 开麦 (unmute).
        if (muteStatus) {
            muteBtn.setText("开麦");
        } else {
            muteBtn.setText("闭麦");
        }
        // A tap asks the listener for the opposite state. muteStatus and the label change only in
        // onSuccess, so a failed request leaves both as they were.
        muteBtn.setOnClickListener(v -> {
            if (commandListener != null) {
                commandListener.onMute(!muteStatus, new RtcIMCallback() {
                    @Override
                    public void onSuccess() {
                        muteStatus = !muteStatus;
                        if (muteStatus) {
                            muteBtn.setText("开麦");
                        } else {
                            muteBtn.setText("闭麦");
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // muteStatus still holds the old value here. True therefore means an
                        // unmute attempt failed, and false means a mute attempt failed.
                        if (muteStatus) {
                            ToastUtil.showToast(CYApplication.getInstance(), "取消闭麦失败");
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "闭麦失败");
                        }
                    }
                });

            }

        });
        // The popup must exist before moreBtn's listener runs, because that listener calls
        // showAsDropDown on it.
        initMoreActionPopup();
        moreBtn.setOnClickListener(v -> moreActionPopup.showAsDropDown(moreBtn));
        // account is needed for the nickname in the confirmation message, so the tap is refused
        // until the profile has loaded.
        kickOutAnchorBtn.setOnClickListener(v -> {
            if (account == null) {
                ToastUtil.showToast(CYApplication.getInstance(), "用户信息尚未加载完成，请稍候");
                return;
            }
            kickOutAnchor(account.nickname, txUserId);
        });

        // A row-direction flexbox with flex-start alignment lets tags wrap onto new lines from the
        // left.
        tagsAdapter = new MemberTagsAdapter();
        accountTagView.setAdapter(tagsAdapter);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        accountTagView.setLayoutManager(flexboxLayoutManager);

        atSomeoneBtn.setOnClickListener(v -> {
            if (account == null) {
                ToastUtil.showToast(CYApplication.getInstance(), "用户信息尚未加载完成，请稍候");
                return;
            }
            // Hands the id and nickname to whichever EventBus subscriber inserts the @ mention,
            // then closes this dialog.
            EventBus.getDefault().post(new NeedAtSomeoneEvent(txUserId, account.nickname));
            dismiss();
        });

        addFriendBtn.setOnClickListener(v -> {
            if (account == null) {
                ToastUtil.showToast(CYApplication.getInstance(), "用户信息尚未加载完成，请稍候");
                return;
            }
            // The last argument is true when the two are not friends, so the gift panel can also
            // add the member as a friend.
            EventBus.getDefault().post(new NeedShowGiftPanelEvent(account.nickname, account.avatar, txUserId, !isFriend));
            dismiss();
        });
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The profile is fetched only after the views are bound, because updateView writes into
        // them.
        getOthersAccountInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the bottom-popup window attributes are applied again each time
        // the dialog comes back.
        DialogFragmentUtil.setPopupFromBottomAttributes(this);
    }

    /**
     * Builds the "more" popup and decides its entries. Example: host with showInLvs in room type 5
     * sees report and kick only; a non-host sees only report.
     */
    private void initMoreActionPopup() {
        if (getContext() == null) {
            return;
        }
        // Inflated without a parent, so the PopupWindow below supplies the size as wrap_content.
        View contentView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_account_fragment_more, null, false);
        // The last argument makes the popup focusable, so it takes touches and can be dismissed by
        // them.
        moreActionPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View reportBtn = contentView.findViewById(R.id.reportBtn);
        View forbidSpeakBtn = contentView.findViewById(R.id.forbidSpeakBtn);
        View kickOutRoomBtn = contentView.findViewById(R.id.kickOutRoomBtn);

        // Both entries need viewByHost and showInLvs. Forbid-speak is additionally hidden in room
        // types 2, 5 and 7.
        if (viewByHost && showInLvs) {
            if (roomType == 2 || roomType == 5 || roomType == 7) {
                //这些房间类型不显示禁言按钮
                forbidSpeakBtn.setVisibility(View.GONE);
            }
        } else {
            forbidSpeakBtn.setVisibility(View.GONE);
            kickOutRoomBtn.setVisibility(View.GONE);
        }

        // Each entry closes the popup first, then refuses to act while the profile is still
        // missing.
        reportBtn.setOnClickListener(v -> {
            moreActionPopup.dismiss();
            if (account == null) {
                ToastUtil.showToast(CYApplication.getInstance(), "用户信息尚未加载完成，请稍候");
                return;
            }
            // A host gets a confirmation that leads to report plus kick. Anyone else goes straight
            // to the report form.
            if (viewByHost) {
                reportThenAddBlackList();
            } else {
                reportAccount();
            }
        });
        forbidSpeakBtn.setOnClickListener(v -> {
            moreActionPopup.dismiss();
            if (account == null) {
                ToastUtil.showToast(CYApplication.getInstance(), "用户信息尚未加载完成，请稍候");
                return;
            }
            forbidSpeak();
        });
        kickOutRoomBtn.setOnClickListener(v -> {
            moreActionPopup.dismiss();
            if (account == null) {
                ToastUtil.showToast(CYApplication.getInstance(), "用户信息尚未加载完成，请稍候");
                return;
            }
            kickOutRoomConfirm();
        });
        // A background drawable is set alongside outside-touchable so that touches outside the
        // popup close it.
        moreActionPopup.setBackgroundDrawable(new ColorDrawable());
        moreActionPopup.setOutsideTouchable(true);
    }

    /**
     * Requests the viewed member's profile by memberId on the io scheduler and delivers the result
     * on the main thread. No Disposable is kept, so the request is not cancelled when the dialog
     * closes.
     */
    public void getOthersAccountInfo() {
        if (StringUtil.isEmpty(txUserId)) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("memberId", txUserId);
        accountService.getOthersAccountInfoFromTxId(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AccountInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(AccountInfoResponse accountInfoResponse) {
                        // resultCode 0 means success. A success with null data is dropped
                        // silently, which leaves account null and keeps every action button on its
                        // "still loading" toast.
                        if (accountInfoResponse.resultCode == 0) {
                            if (accountInfoResponse.data == null) {
                                return;
                            }
                            updateView(accountInfoResponse.data);
                        } else {
                            ToastUtil.showToastSyncServerErr(getActivity(), accountInfoResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w("NetError", "" + e.getMessage());
                        ToastUtil.showToastNetError(getActivity());
                    }
                });

    }


    /**
     * Stores the profile first, which unlocks all account-gated handlers, then sets each section's
     * visibility from the data.
     */
    private void updateView(AccountInfoResponse.Account accountInfo) {
        account = accountInfo;
        if (isSelf) {
            //自己，需要控制标签都不显示
            controlPanel.setVisibility(View.GONE);
        } else {
            controlPanel.setVisibility(View.VISIBLE);
            // Relationship value 9 is the only one treated as friend; it decides the gift button
            // label and the flag in the gift event.
            isFriend = accountInfo.relationship == 9;

            if (isFriend) {
                addFriendBtn.setText("送礼物");
            } else {
                addFriendBtn.setText("送礼物加好友");
            }
            // Room types 2 and 7 hide the @ button. It is never re-shown here, so the layout
            // default applies for every other room type.
            if (roomType == 2 || roomType == 7) {
                atSomeoneBtn.setVisibility(View.GONE);
            }
        }
        //若不是房主或占有者，则不显示账号详细信息
        if (viewByHost) {
            ll_detail_info.setVisibility(View.VISIBLE);
        } else {
            ll_detail_info.setVisibility(View.GONE);
        }
        nameView.setText(accountInfo.nickname);
        infoView.setText(accountInfo.getSimpleInfo());
        if (StringUtil.isEmpty(accountInfo.avatar)) {
            avatarView.setImageResource(R.mipmap.img_kong);
        } else {
            GlideUtil.loadNormalPic(getContext(), accountInfo.avatar, avatarView);
        }

        // Chooses the tag title from sex: 1 gives 他的标签, and any other value gives 她的标签.
        List<TagResponse.Tag> tags = accountInfo.getTagsAll();
        if (tags.size() > 0) {
            ll_tags.setVisibility(View.VISIBLE);
            if (accountInfo.sex == 1) {
                tv_tg_title.setText("他的标签");
            } else {
                tv_tg_title.setText("她的标签");
            }
            tagsAdapter.setItemList(tags);
        } else {
            ll_tags.setVisibility(View.GONE);
        }

        if (accountInfo.vip) {
            vipImage.setVisibility(View.VISIBLE);
        } else {
            vipImage.setVisibility(View.GONE);
        }

        // If any one of the four fields is present, all four are written, so the missing ones show
        // as blank text.
        if (StringUtil.isEmpty(accountInfo.height)
                && StringUtil.isEmpty(accountInfo.income)
                && StringUtil.isEmpty(accountInfo.getEducationName())
                && StringUtil.isEmpty(accountInfo.getMaritalName())) {
            userDetailPanel.setVisibility(View.GONE);
        } else {
            userDetailPanel.setVisibility(View.VISIBLE);
            heightView.setText(accountInfo.height);
            incomeView.setText(accountInfo.income);
            schoolingView.setText(accountInfo.getEducationName());
            marriageView.setText(accountInfo.getMaritalName());
        }

        // The partner-requirement row appears only when getCondition returns non-empty text.
        String condition = accountInfo.getCondition();
        if (StringUtil.isEmpty(condition)) {
            ll_requirement.setVisibility(View.GONE);
        } else {
            ll_requirement.setVisibility(View.VISIBLE);
            requirementView.setText(condition);
        }

    }

    /**
     * Claims avatar clicks and does nothing with them.
     */
    @OnClick(R.id.avatarView)
    void avatarView() {
    }

    @OnClick(R.id.ivClose)
    void ivClose() {
        dismiss();
    }

    /**
     * 踢主播或嘉宾下麦
     */
    private void kickOutAnchor(String nickname, String hostId) {
        if (getActivity() == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("你确认将");
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.fontCommonDark)), 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int status = builder.length();
        builder.append(nickname);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.lightPurple)), status, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        status = builder.length();
        builder.append("下麦么？");
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.fontCommonDark)), status, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage(builder)
                .setPositiveButton("确认", (dialog, which) -> {
                    // Room types 4, 5 and 8 hand the kick to the listener. Other rooms ask the
                    // live room to kick the joined anchor and toast either the error or a notice
                    // to wait.
                    if (roomType == 4 || roomType == 5 || roomType == 8) {
                        if (commandListener != null) {
                            commandListener.onKickOutAnchor();
                        }
                    } else {
                        liveRoom.kickoutJoinAnchor(hostId, new IMMessageMgr.Callback() {
                            @Override
                            public void onError(int code, String err) {
                                ToastUtil.showToast(CYApplication.getInstance(), "发送下麦消息失败：" + err);
                            }

                            @Override
                            public void onSuccess(Object... args) {
                                ToastUtil.showToast(CYApplication.getInstance(), "通知已发送，请等待下麦");
                            }
                        });
                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // Neither back nor outside taps close the dialog, so only the two buttons can end it.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // The button colours are set after show, because AlertDialog creates its buttons only when
        // it is shown.
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.fontCommonLight));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.btnBlue));

    }

    /**
     * Asks the host to confirm, then opens the report form. Once the server accepts the report,
     * reportAccountInfoToServer sees viewByHost and sends the kick message.
     */
    private void reportThenAddBlackList() {
        if (getActivity() == null) {
            return;
        }
        // The popup was already dismissed by the report entry's handler; dismissing an already
        // closed popup has no effect.
        moreActionPopup.dismiss();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("你确认将");
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.fontCommonDark)), 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int status = builder.length();
        builder.append(account.nickname);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.lightPurple)), status, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        status = builder.length();
        builder.append("举报后踢出房间么？");
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.fontCommonDark)), status, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage(builder)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showReportAccountDialog();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.fontCommonLight));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.btnBlue));
    }

    /**
     * Opens the report form directly. After a successful report, a non-host only gets the 已举报
     * toast.
     */
    private void reportAccount() {
        moreActionPopup.dismiss();
        showReportAccountDialog();
    }

    /**
     * Creates a new report form each time and, on confirm, builds the request from the form's
     * reason, reasonType and pics, plus the member id and room id.
     */
    private void showReportAccountDialog() {
        reportAccountDialog = new ReportAccountDialog();
        reportAccountDialog.setOnConfirmClickListener(new OnViewClickListener<ReportAccountDialog>() {
            @Override
            public void onItemClick(ReportAccountDialog item) {
                Map<String, Object> data = new HashMap<>();
                // Uses account.txUserId, which is safe here because every caller checks account
                // for null first.
                data.put("txAudienceId", account.txUserId);
                data.put("reason", item.reason);
                data.put("roomId", hostRoomId);
                data.put("screenshots", item.pics);
                data.put("type", item.reasonType);
                reportAccountInfoToServer(data);
            }
        });
        //通过showNow的方式显示
        reportAccountDialog.showNow(getChildFragmentManager(), null);
    }

    /**
     * Checks only the most recently created report form, through DialogFragmentUtil.
     */
    public boolean isShowingReportAccountDialog(){
        return DialogFragmentUtil.isShowing(reportAccountDialog);
    }

    /**
     * Confirms with the same three-part coloured message as the other actions, then sends the
     * forbid request for txUserId.
     */
    private void forbidSpeak() {
        if (getActivity() == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("你确认将");
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.fontCommonDark)), 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int status = builder.length();
        builder.append(account.nickname);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.lightPurple)), status, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        status = builder.length();
        builder.append("禁言么？");
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.fontCommonDark)), status, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage(builder)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the argument id txUserId, while the chat message later built in
                        // notifyForbidSpeak uses account.txUserId.
                        notifyForbidSpeak(txUserId);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.fontCommonLight));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.btnBlue));
    }

    /**
     * Confirms the kick with a coloured message, then blacklists the member on the server before
     * any kick message is sent.
     */
    private void kickOutRoomConfirm() {
        if (getActivity() == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("你确认将");
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.fontCommonDark)), 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int status = builder.length();
        builder.append(account.nickname);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.lightPurple)), status, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        status = builder.length();
        builder.append("踢出房间么？");
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.fontCommonDark)), status, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage(builder)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the loaded profile's txUserId for the blacklist request.
                        notifyKickOutRoom(account.txUserId);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.fontCommonLight));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.btnBlue));
    }

    /**
     * Sends the kick-and-blacklist command for the numeric accountId. Room types 4, 5 and 8 go to
     * the listener; other rooms send a room message whose payload is that id as text.
     */
    private void sendKickOutRoomMsg() {
        if (roomType == 4 || roomType == 5 || roomType == 8) {
            if (commandListener != null) {
                commandListener.onKickAsBlackList(account.accountId);
            }
        } else {
            liveRoom.sendRoomCustomMsg("[OP_KICK_AS_BLACKLIST]", String.valueOf(account.accountId),
                    new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                        @Override
                        public void onError(int errorCode, String errorInfo) {
                            // Only failure is reported to the user; a successful send stays
                            // silent.
                            ToastUtil.showToast(CYApplication.getInstance(), "发送退出房间消息失败：" + errorInfo);
                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
        }
    }

    /**
     * Sends the report to the server. On resultCode 0 a non-host sees 已举报 and a host goes on to
     * kick the member; any other code shows the server's errorMsg.
     */
    private void reportAccountInfoToServer(Map<String, Object> data) {
        roomService.notifyReportThenAddBlackList(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(CommonResponse commonResponse) {
                if (commonResponse.resultCode == 0) {
                    if (!viewByHost) {
                        ToastUtil.showToast(CYApplication.getInstance(), "已举报");
                    } else {
                        sendKickOutRoomMsg();
                    }
                } else {
                    ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), commonResponse.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.w(TAG, "" + e.getMessage());
                ToastUtil.showToastNetError(CYApplication.getInstance());
            }
        });
    }

    /**
     * Records the current time in milliseconds as forbidSpeakTime. On server success it notifies
     * the room, on the listener path for room types 4, 5 and 8 or by custom message otherwise.
     */
    private void notifyForbidSpeak(String userId) {
        Map<String, Object> data = new HashMap<>();
        data.put("forbidSpeakTime", System.currentTimeMillis());
        data.put("roomId", hostRoomId);
        data.put("txAudienceId", userId);
        roomService.notifyForbidSpeak(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        if (commonResponse.resultCode == 0) {
                            if (roomType == 4 || roomType == 5 || roomType == 8) {
                                if (commandListener != null) {
                                    commandListener.onForbidSpeak();
                                }
                            } else {
                                // The message names the member by account.txUserId and sets forbid
                                // to 1, then is serialized to JSON for the room's custom command.
                                ZhiBoForbidSpeakMsg zhiBoForbidSpeakMsg = new ZhiBoForbidSpeakMsg();
                                zhiBoForbidSpeakMsg.userID = account.txUserId;
                                zhiBoForbidSpeakMsg.forbid = 1;
                                liveRoom.sendRoomCustomMsg("[OP_FORBID_SPEAK]", ConvertUtil.toJson(zhiBoForbidSpeakMsg),
                                        new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                                            @Override
                                            public void onError(int errorCode, String errorInfo) {
                                                ToastUtil.showToast(CYApplication.getInstance(), "发送禁言消息失败：" + errorInfo);
                                            }

                                            @Override
                                            public void onSuccess() {

                                            }
                                        });
                            }
                        } else {
                            Log.e(TAG, "无法通知后台禁言");
                            // The context may be gone if the dialog closed before the response
                            // arrived, so the toast is skipped in that case.
                            if (getContext() != null) {
                                ToastUtil.showToastSyncServerErr(getContext(), commonResponse.errorMsg);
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
     * Adds the member to the room blacklist on the server. Only after resultCode 0 is the kick
     * message sent, so a failed request never removes anyone.
     */
    private void notifyKickOutRoom(String userId) {
        Map<String, Object> data = new HashMap<>();
        data.put("roomId", hostRoomId);
        data.put("txAudienceId", userId);
        roomService.notifyAddBlackList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        if (commonResponse.resultCode == 0) {
                            sendKickOutRoomMsg();
                        } else {
                            Log.e(TAG, "无法通知后台加入黑名单");
                            ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), commonResponse.errorMsg);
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
     * Callbacks the opener implements for room types 4, 5 and 8, where actions go through the
     * listener rather than the live-room messages.
     */
    public interface CommandListener {
        /**
         * 对某位成员闭麦或开麦
         */
        void onMute(boolean mute, RtcIMCallback listener);

        /**
         * 房主或嘉宾对某位成员发起下麦
         */
        void onKickOutAnchor();

        /**
         * 房主或嘉宾对某位成员禁言
         */
        void onForbidSpeak();

        /**
         * 房主或嘉宾对某位成员拉黑踢出房间
         *
         * @param userId 被拉黑踢出房间者的Id
         */
        void onKickAsBlackList(long userId);
    }
}
