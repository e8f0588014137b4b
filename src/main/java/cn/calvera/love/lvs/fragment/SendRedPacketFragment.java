/*
 * Builds the page of the send-red-packet panel where the user enters a rose amount and a packet
 * count, picks claim conditions and an open time, then sends the packet. onCreateView binds the
 * views, reads the packet type, room and sequence from the arguments, and starts two requests: one
 * for the packet config, which fills the two option lists and the input hints, and one for the
 * rose balance. Every input change and option tap runs judgeSend to enable or disable the confirm
 * button. sendRedPacket checks the numbers against the config limits and builds the request. On
 * success it posts two bus events and dismisses the parent panel.
 */
package cn.calvera.love.lvs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.RoseBalanceResponse;
import cn.calvera.love.data.room.RedPacketConfigResponse;
import cn.calvera.love.entity.UMengEventEnum;
import cn.calvera.love.entity.config.GlobalConfig;
import cn.calvera.love.event.BalanceChangedEvent;
import cn.calvera.love.event.NeedSendRedPacketEvent;
import cn.calvera.love.lvs.adapter.RedPacketConditionAdapter;
import cn.calvera.love.lvs.adapter.RedPacketOpenTimeAdapter;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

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

public class SendRedPacketFragment extends Fragment {

    private final static String TAG = "SendRedPacketFragment";

    //充值按钮
    @BindView(R.id.rechargeBtn)
    TextView rechargeBtn;
    //发送按钮
    @BindView(R.id.confirmBtn)
    TextView confirmBtn;
    @BindView(R.id.totalRoseNum)
    EditText totalRoseNum;
    //玫瑰余额
    @BindView(R.id.leftRoseNum)
    TextView leftRoseNum;
    @BindView(R.id.totalPacketNum)
    EditText totalPacketNum;
    //当前房间人数
    @BindView(R.id.totalAudienceNum)
    TextView totalAudienceNum;

    @BindView(R.id.conditionRcv)
    RecyclerView conditionRcv;

    @BindView(R.id.openTimeRcv)
    RecyclerView openTimeRcv;

    @BindView(R.id.packetTypeImg)
    ImageView packetTypeImg;

    private SendRedPacketPanelFragment context;
    private FragmentActivity activity;

    private int packetType;
    private String roomId;
    private String sequenceId;

    private RedPacketConfigResponse.Config data = new RedPacketConfigResponse.Config();
    private List<RedPacketConfigResponse.LaucheType> conditionList = new ArrayList<>();
    private List<RedPacketConfigResponse.LaucheType> openTimeList = new ArrayList<>();

    private RoomService roomService;
    private AccountService accountService;
    private RedPacketConditionAdapter redPacketConditionAdapter;
    private RedPacketOpenTimeAdapter redPacketOpenTimeAdapter;

    /**
     * Fragments that the system recreates come back through this no-arg constructor, so the panel
     * and activity fields stay null until onCreate fills them from the fragment tree.
     */
    public SendRedPacketFragment() {
    }

    /**
     * Used when the panel creates the page itself; the panel is kept so that a successful send or
     * the recharge button can dismiss it.
     */
    public SendRedPacketFragment(SendRedPacketPanelFragment context, FragmentActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page restored by the panel's child FragmentManager (no-arg path) takes the panel and
        // the activity from the fragment tree.
        if (context == null) {
            context = (SendRedPacketPanelFragment) getParentFragment();
        }
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.send_red_packet_fragment, container, false);
        ButterKnife.bind(this, view);

        //获取网络接口
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        // Without arguments packetType stays 0, roomId and sequenceId stay null, and both requests
        // still go out with those values. A bundle without "packetType" gives -1, which matches
        // neither icon branch below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            packetType = bundle.getInt("packetType", -1);
            roomId = bundle.getString("roomId");
            sequenceId = bundle.getString("sequenceId");
        }

        // 0 拼手气  1 普通红包

        if (packetType == 0) {
            packetTypeImg.setImageResource(R.mipmap.icon_red_packet_ping);
        } else if (packetType == 1) {
            packetTypeImg.setImageResource(R.mipmap.icon_red_packet_pu);
        }

        //初始化两个RCV
        initRecycleView();
        //获取配置信息
        getConfig();
        //获取玫瑰余额
        updateRoseBalance();

        //发送按钮点击事件
        confirmBtn.setOnClickListener(v -> {
            //判断玫瑰数
            String totalRoseStr = totalRoseNum.getText().toString();
            if (StringUtil.isEmpty(totalRoseStr)) { //玫瑰数为空
                return;
            }
            //判断个数
            String totalRoseNumStr = totalPacketNum.getText().toString();
            if (StringUtil.isEmpty(totalRoseNumStr)) {     //个数为空
                return;
            }
            //发送红包
            sendRedPacket();
        });

        // Both inputs share one key listener, so Enter hides the keyboard from either field.
        totalRoseNum.setOnKeyListener(onKeyListener);
        totalPacketNum.setOnKeyListener(onKeyListener);

        // Seven characters cap an all-digit entry at 9999999, which stays inside int range, so
        // Integer.parseInt in sendRedPacket fails only on text it cannot read as a number.
        totalRoseNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        totalRoseNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end of the text after each edit.
                totalRoseNum.setSelection(s.length());
                // judgeSend also rewrites the button label, so this call keeps the shown amount in
                // step with what was typed.
                if(judgeSend()) {
                    confirmBtn.setEnabled(true);
                    confirmBtn.setBackgroundResource(R.drawable.live_btn_changeable);
                }else{
                    confirmBtn.setEnabled(false);
                    confirmBtn.setBackgroundResource(R.mipmap.img_button3);
                }
            }
        });

        totalPacketNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        totalPacketNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                totalPacketNum.setSelection(s.length());
                if(judgeSend()) {
                    confirmBtn.setEnabled(true);
                    confirmBtn.setBackgroundResource(R.drawable.live_btn_changeable);
                }else{
                    confirmBtn.setEnabled(false);
                    confirmBtn.setBackgroundResource(R.mipmap.img_button3);
                }
            }
        });

        // Opens the recharge sheet on the activity's fragment manager, not the panel's, so it
        // stays up after the panel is dismissed just below.
        rechargeBtn.setOnClickListener(v -> {
            GlobalConfig config = CacheData.getInstance().getConfig();
            // No configured pay channel, whether the list is null or empty, only shows a toast and
            // leaves the panel open.
            if (config.payChannel == null || config.payChannel.size() <= 0) {
                ToastUtil.showToast(getContext(), "暂未开放支付渠道");
                return;
            }
            RechargeBalanceFragment fragment = new RechargeBalanceFragment(activity, config.payChannel);
            fragment.showNow(activity.getSupportFragmentManager(), "RechargeBalanceFragment");
            MobclickAgent.onEvent(CYApplication.getInstance(), UMengEventEnum.Android_000018.name());
            context.dismiss();
        });

        return view;
    }

    /**
     * Consumes only the Enter key-down, so the field never handles Enter itself. Key-ups and all
     * other keys return false and go through as normal.
     */
    private View.OnKeyListener onKeyListener = (v, keyCode, event) -> {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            return true;
        }

        return false;
    };

    private void initRecycleView() {
        //初始化条件 RCV
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        conditionRcv.setLayoutManager(gridLayoutManager);
        // The adapters hold the same list instances that getConfig clears and refills. Assigning a
        // new list to these fields would leave the adapters showing the old one.
        redPacketConditionAdapter = new RedPacketConditionAdapter(getActivity(), conditionList);
        redPacketConditionAdapter.setListener((groupPosition, childPosition, view) -> {
            //改变状态
            if("1".equals(conditionList.get(groupPosition).key)) { //key 为 1 的条件与其它条件互斥，点击时取反
                for(RedPacketConfigResponse.LaucheType laucheType : conditionList) {
                    if ("1".equals(laucheType.key)){
                        laucheType.isCheck = !laucheType.isCheck;
                    } else {
                        laucheType.isCheck = false;
                    }
                }
            }else {
                // For any other entry: if the first list item is checked, it is cleared and the
                // tapped one is set, not flipped. Otherwise the tapped entry just toggles, so
                // several non-"1" conditions can be checked together.
                if (conditionList.get(0).isCheck){
                    conditionList.get(0).isCheck = false;
                    conditionList.get(groupPosition).isCheck = true;
                }else{
                    conditionList.get(groupPosition).isCheck = !conditionList.get(groupPosition).isCheck;
                }
            }

            redPacketConditionAdapter.notifyDataSetChanged();

            if(judgeSend()) {
                confirmBtn.setEnabled(true);
                confirmBtn.setBackgroundResource(R.drawable.live_btn_changeable);
            }else{
                confirmBtn.setEnabled(false);
                confirmBtn.setBackgroundResource(R.mipmap.img_button3);
            }
        });
        conditionRcv.setAdapter(redPacketConditionAdapter);

        //初始化时间 RCV
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getContext(), 4);
        openTimeRcv.setLayoutManager(gridLayoutManager1);
        redPacketOpenTimeAdapter = new RedPacketOpenTimeAdapter(getActivity(), openTimeList);
        redPacketOpenTimeAdapter.setListener((groupPosition, childPosition, view) -> {
            //改变状态
            for(RedPacketConfigResponse.LaucheType laucheType : openTimeList) {
                laucheType.isCheck = laucheType.key.equalsIgnoreCase(openTimeList.get(groupPosition).key);
            }
            redPacketOpenTimeAdapter.notifyDataSetChanged();

            if(judgeSend()) {
                confirmBtn.setEnabled(true);
                confirmBtn.setBackgroundResource(R.drawable.live_btn_changeable);
            }else{
                confirmBtn.setEnabled(false);
                confirmBtn.setBackgroundResource(R.mipmap.img_button3);
            }
        });
        openTimeRcv.setAdapter(redPacketOpenTimeAdapter);

    }

    /**
     * Fetches the limits and option lists for this room and sequence. Until it succeeds, data is a
     * freshly built Config and both lists are empty, so judgeSend cannot pass for lack of checked
     * options.
     */
    private void getConfig() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("roomId", roomId);
        params.put("sequenceId", sequenceId);

        roomService.getRedPacketConfig(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<RedPacketConfigResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(RedPacketConfigResponse response) {
                if (response.resultCode == 0) {
                    // A success code with no data keeps the earlier config and lists, and the UI
                    // is not touched.
                    if(response.data == null) {
                        return;
                    }
                    data = response.data;
                    // The hints show the lower bound on roses and the upper bound on packet count,
                    // the same two limits sendRedPacket enforces.
                    totalRoseNum.setHint("最低" + data.minRoseCount);
                    totalPacketNum.setHint("最多" + data.maxCount);
                    totalAudienceNum.setText("当前房间人数" + data.peopleInRoom + "人");
                    conditionList.clear();
                    openTimeList.clear();
                    // Condition and laucheType from the response are copied into the existing
                    // lists, and no entry is pre-checked here, so whatever isCheck each item came
                    // with sets the first state of the button.
                    conditionList.addAll(response.data.condition);
                    openTimeList.addAll(response.data.laucheType);

                    redPacketConditionAdapter.notifyDataSetChanged();
                    redPacketOpenTimeAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getContext(), "获取红包配置失败: "+response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(getContext(), "网络异常");
                Log.w(TAG, "net error", e);
            }
        });
    }

    /**
     * Sends an empty parameter map. Only the label text changes with the result, and the button's
     * enabled state does not depend on the balance.
     */
    private void updateRoseBalance() {
        Map<String, Object> params = new HashMap<>();

        accountService.getRoseBaseBalance(params).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<RoseBalanceResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(RoseBalanceResponse response) {

                if (response.resultCode == 0) {
                    // Formats the whole-number rose count followed by the unit, for example 120
                    // becomes "120朵".
                    leftRoseNum.setText(String.format(Locale.CHINA, "%d朵", response.data.roseNum));
                } else {
                    ToastUtil.showToast(CYApplication.getInstance(), "无法获取用户余额");
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(CYApplication.getInstance(), "网络异常，无法获取用户余额");
            }
        });
    }

    /**
     * The button is disabled first so that repeated taps cannot send twice while the request is in
     * flight.
     */
    private void sendRedPacket() {
        confirmBtn.setEnabled(false);

        int totalRoseNumInt=0;
        try {
            totalRoseNumInt = Integer.parseInt(totalRoseNum.getText().toString());
        }catch (Exception e){
            ToastUtil.showToast(getContext(), "请填写有效的玫瑰数额");
            return;
        }

        // Only the rose amount has a lower bound and only the packet count has an upper bound. For
        // example, with minRoseCount 10 and maxCount 50, 5 roses or 60 packets are refused with a
        // toast and no request.
        if(totalRoseNumInt < data.minRoseCount) {
            ToastUtil.showToast(getContext(), "最低金额" + data.minRoseCount + "支玫瑰");
            return;
        }

        int totalRoseNumCount = 0;
        try {
            totalRoseNumCount = Integer.parseInt(totalPacketNum.getText().toString());
        }catch (Exception e){
            ToastUtil.showToast(getContext(), "请填写有效的红包数量");
            return;
        }

        if(totalRoseNumCount > data.maxCount) {
            ToastUtil.showToast(getContext(), "红包个数最多不超过"+data.maxCount+"个");
            return;
        }

        StringBuilder receiverType = new StringBuilder();
        String launcherType = null;

        // The last checked open-time entry wins, and launcherType stays null if none is checked.
        // The radio behaviour of the open-time listener leaves at most one checked.
        for(RedPacketConfigResponse.LaucheType laucheType : openTimeList) {
            if(laucheType.isCheck) {
                launcherType = laucheType.key;
            }
        }

        // The checked condition keys are joined with commas and the trailing comma is removed. For
        // example, "2" and "3" checked build "2,3," and then "2,3". If none is checked the builder
        // stays empty.
        for(RedPacketConfigResponse.LaucheType laucheType : conditionList) {
            if(laucheType.isCheck) {
                receiverType.append(laucheType.key);
                receiverType.append(",");
            }
        }
        if (receiverType.length()>0) {
            receiverType.deleteCharAt(receiverType.length()-1);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("amount", totalRoseNumInt);
        params.put("launcherType", launcherType);
        params.put("num", totalRoseNumCount);
        // Maps the page's packet type to the request's numbering: 0 becomes packageType 1, and
        // every other value, including -1, becomes 2.
        if (packetType == 0) {
            params.put("packageType", 1);
        } else {
            params.put("packageType", 2);
        }
        // The StringBuilder itself goes into the map, not a String, so it is serialized however
        // the request layer handles that object.
        params.put("receiveType", receiverType);
        params.put("roomId", roomId);
        params.put("sequenceId", sequenceId);

        roomService.sendRedPacket(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(CommonResponse response) {
                // On success the button stays disabled, because the panel is being dismissed. The
                // two events are posted before dismiss, so listeners hear of the send and the
                // balance change even as the page closes.
                if (response.resultCode == 0) {
                    ToastUtil.showToast(getContext(), "红包发送成功");
                    EventBus.getDefault().post(new NeedSendRedPacketEvent());
                    EventBus.getDefault().post(new BalanceChangedEvent());
                    context.dismiss();
                } else if(response.resultCode == 308) {
                    confirmBtn.setEnabled(true);
                    ToastUtil.showToast(getContext(), "余额不足，请充值");
                }else {
                    confirmBtn.setEnabled(true);
                    ToastUtil.showToast(getContext(), "发送红包失败: "+response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                confirmBtn.setEnabled(true);
                ToastUtil.showToast(getContext(), "网络异常");
                Log.w(TAG, "net error", e);
            }
        });

    }

    /**
     * Returns true only when both inputs are non-empty and at least one open-time entry and one
     * condition entry are checked. As a side effect it sets the button label: the plain label when
     * the rose field is empty, otherwise the label with the typed amount, for example
     * "发送玫瑰红包（100支）".
     */
    private boolean judgeSend() {
        String totalRoseNumStr = totalRoseNum.getText().toString();
        if(StringUtil.isEmpty(totalRoseNumStr)){
            confirmBtn.setText("发送玫瑰红包");
            return false;
        }

        confirmBtn.setText("发送玫瑰红包（"+totalRoseNumStr+"支）");

        String totalRoseNumCount = totalPacketNum.getText().toString();
        if(StringUtil.isEmpty(totalRoseNumCount)){
            return false;
        }

        // The maps only count the checked keys; their values are never read.
        Map<String,String> type = new HashMap<>();
        for(RedPacketConfigResponse.LaucheType laucheType : openTimeList) {
            if(laucheType.isCheck) {
                type.put(laucheType.key,laucheType.value);
            }
        }
        if(type.size() == 0){
            return false;
        }

        Map<String,String> condition = new HashMap<>();
        for(RedPacketConfigResponse.LaucheType laucheType : conditionList) {
            if(laucheType.isCheck) {
                condition.put(laucheType.key,laucheType.value);
            }
        }
        if(condition.size() == 0){
            return false;
        }

        return true;
    }
}
