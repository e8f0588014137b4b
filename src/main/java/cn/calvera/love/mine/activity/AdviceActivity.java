/*
 * Shows a one-to-one chat with a customer-service staff member in the Tencent IM chat panel, and
 * tells the server when the user enters or leaves that conversation. onCreate asks the server for
 * the staff record through ChatService. Only when that request succeeds does initView set up the
 * ChatLayout and load the conversation. The partner's IM id comes from the launching intent, or
 * from the staff record when the intent carries none. ENTER_CONVERSATION is sent from onStart, or
 * from the staff callback on a first load without an id. EXIT_CONVERSATION is sent from onDestroy,
 * and all requests run on the io scheduler with results delivered on the main thread.
 */
package cn.calvera.love.mine.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.chat.im.ChatCustomMessageDraw;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.chat.StaffResponse;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AdviceActivity extends BaseActivity {
    private static final String TAG = AdviceActivity.class.getSimpleName();
    /**
     * These are the values sent in the action parameter of notifyChatStatus: one while the chat is
     * shown, one when the activity is destroyed.
     */
    private static final String ENTER_CONVERSATION = "ENTER_CONVERSATION";
    private static final String EXIT_CONVERSATION = "EXIT_CONVERSATION";

    // 1 为单聊，其它值为群聊
    public int conversationType = 1;
    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.accountStatusView)
    View accountStatusView;
    @BindView(R.id.moreBtn)
    FrameLayout moreBtn;
    @BindView(R.id.chatLayout)
    ChatLayout chatLayout;
    private ChatService chatService;
    /**
     * Filled by getStaff. initView reads its nickname, so it must be set before initView runs.
     */
    private StaffResponse.Staff staff;
    private String conversationName;
    private InputLayout inputLayout;
    /**
     * IM id of the chat partner. It is taken from the intent extra, or replaced by the staff's
     * txUserId when that extra is missing or empty. While it is empty, onStart skips the enter
     * notification.
     */
    private String targetTxId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        // The service must exist before getStaff below, which issues the first request.
        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);

        // May be null when the caller passed no extra; getStaff then fills it in from the staff
        // record.
        targetTxId = getIntent().getStringExtra("targetTxId");
        // Asynchronous: the chat panel is built only once the staff response arrives on the main
        // thread. onStart therefore typically runs before the panel is initialized.
        getStaff();

        closeBtn.setOnClickListener(view -> finish());
    }

    /**
     * Requires staff to be non-null and is called only from the successful branch of getStaff. It
     * configures the ChatLayout, then hands it a ChatInfo built from the staff nickname and
     * targetTxId, which loads the conversation.
     */
    private void initView() {
        conversationName = staff.nickname;
        titleView.setText(conversationName);

        // 初始化聊天面板
        chatLayout.initDefault();
        // 隐藏聊天面板自带的标题栏
        chatLayout.getTitleBar().setVisibility(View.GONE);

        // The field must be assigned here because initInputLayout, two steps later, configures it
        // through this reference.
        inputLayout = chatLayout.getInputLayout();
        inputLayout.setMsgNum(10000);
        // 设置消息列表样式
        initMessageLayoutStyle();
        initInputLayout();

        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {

            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (null == messageInfo) {
                    return;
                }

                if (messageInfo.getTIMMessage() == null) {
                    return;
                }
            }
        });

        // Custom IM messages are drawn by ChatCustomMessageDraw instead of the panel's default
        // rendering.
        chatLayout.getMessageLayout().setOnCustomMessageDrawListener(new ChatCustomMessageDraw());

        // 获取聊天面板参数
        ChatInfo chatInfo = new ChatInfo();
        // 设置聊天会话名称
        chatInfo.setChatName(conversationName);
        // 设置聊天会话 ID
        chatInfo.setId(targetTxId);
        // With the default conversationType of 1 this always opens a C2C chat with targetTxId. Any
        // other value treats the id as a group.
        if (conversationType == 1) {
            chatInfo.setType(TIMConversationType.C2C);
        } else {
            chatInfo.setType(TIMConversationType.Group);
        }
        chatInfo.setTopChat(false);  // 聊天会话不置顶
        // 加载聊天面板数据
        chatLayout.setChatInfo(chatInfo);
    }

    private void initMessageLayoutStyle() {
        MessageLayout messageLayout = chatLayout.getMessageLayout();
        // Opaque light grey (alpha FF, each colour channel F9) behind the message list.
        messageLayout.setBackground(new ColorDrawable(0xFFF9F9F9));
        messageLayout.setAvatarSize(new int[]{40, 40});
        // A radius of 20 is half of the 40-by-40 avatar size, so the corners round into a circle.
        messageLayout.setAvatarRadius(20);
    }

    /**
     * =====================
     * InputMoreActionUnit 更多功能单元
     * 开发者如果不需要额外自定义的功能单元，这里就不需要进行相关的设置
     * =====================
     */
    private void initInputLayout() {
        // Removes video recording and file sending from the input panel, leaving the other default
        // actions plus the one added below.
        inputLayout.disableVideoRecordAction(true);
        inputLayout.disableSendFileAction(true);

        InputMoreActionUnit serviceSettings = new InputMoreActionUnit();
        serviceSettings.setIconResId(R.mipmap.img_gengduo);
        serviceSettings.setTitleId(R.string.empty_space);
        serviceSettings.setOnClickListener(v -> {
        });
        inputLayout.addAction(serviceSettings);//在输入栏更多区域添加一个按钮

    }

    /**
     * Reports an enter or leave event for targetTxId. A reply with a non-zero resultCode shows its
     * errorMsg as a toast through CYApplication.getInstance() rather than the activity. onError
     * takes no action.
     */
    private void notifyChatStatus(String action) {
        Map<String, Object> params = new HashMap<>();
        params.put("txTargetId", targetTxId);
        params.put("action", action);

        chatService.notifyChatStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        if (commonResponse.resultCode != 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "通知聊天状态异常：" + commonResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Requests the staff record with an empty parameter map.
     */
    private void getStaff() {
        HashMap<String, Object> params = new HashMap<>();
        chatService.getStaff(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<StaffResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(StaffResponse response) {
                        // A non-zero resultCode only shows the server message; initView is never
                        // reached, so the chat panel is not built.
                        if (response.resultCode != 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "客服状态异常：" + response.errorMsg);
                        } else {

                            // When there is no staff data, it returns without initView, so the
                            // chat panel stays uninitialized.
                            if (response.data == null) {
                                return;
                            }
                            staff = response.data;

                            // onStart already ran with an empty id and skipped its enter
                            // notification, so it is sent here once the id is known. When the
                            // intent supplied an id, onStart has already sent it and this branch
                            // is skipped.
                            if (StringUtil.isEmpty(targetTxId)) {
                                targetTxId = staff.txUserId;
                                notifyChatStatus(ENTER_CONVERSATION);
                            }
                            // Reached on the main thread because of observeOn, which the view
                            // calls in initView need.
                            initView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    @Override
    public void onStart() {
        super.onStart();

        // Skipped while targetTxId is still empty. On each later start, for example on returning
        // to the screen, the id is set and the report is sent.
        if (!StringUtil.isEmpty(targetTxId)) {
            notifyChatStatus(ENTER_CONVERSATION);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent on every destroy. The request runs on the io scheduler after the activity has
        // finished.
        notifyChatStatus(EXIT_CONVERSATION);
    }
}
