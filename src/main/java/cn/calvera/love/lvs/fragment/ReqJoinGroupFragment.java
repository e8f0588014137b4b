/*
 * Shows a bottom-popup dialog that loads a group's details and lets the current user ask to join
 * that group. The group ID and room sequence ID come from the fragment arguments. One request
 * fills the avatar, name, number and announcement views. A second request, sent when the confirm
 * button is clicked, adds the user as a member. Results come back on the main thread, and the
 * optional listener is told about a successful join before the dialog closes.
 */
package cn.calvera.love.lvs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.constants.TXUserIdConstant;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.chat.GroupDetailResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.JoinGroupListener;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ReqJoinGroupFragment extends DialogFragment {

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView, so they are null until the
     * layout has been inflated and bound.
     */
    @BindView(R.id.avatarView)
    RoundedImageView avatarView;

    @BindView(R.id.nameView)
    TextView nameView;

    @BindView(R.id.groupNumView)
    TextView groupNumView;

    @BindView(R.id.descView)
    TextView descView;

    @BindView(R.id.confirmBtn)
    TextView confirmBtn;

    private ChatService chatService;

    // 群ID
    private String hostGroupNo;
    // 房间ID
    private String roomSeqId;

    /**
     * This listener is optional; if none is set, a successful join is not reported to any caller.
     */
    private JoinGroupListener joinGroupListener;

    /**
     * Set this before the user confirms, because the listener is only read when the join request
     * succeeds.
     */
    public void setJoinGroupListener(JoinGroupListener listener) {
        this.joinGroupListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style has to be set here, before the dialog is created; setting it later
        // would not change the look.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_req_join_group, container, false);
        // Binding has to come before any view access below, including setting the button label and
        // the detail callback.
        ButterKnife.bind(this, view);

        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);

        Bundle args = getArguments();
        // With no arguments, both IDs stay null, no detail request is sent, and the views keep
        // their layout defaults.
        if (args != null) {
            hostGroupNo = args.getString("hostGroupNo");
            roomSeqId = args.getString("roomSeqId");

            getGroupDetail();
        }

        // The label depends on the user ID of the cached account, which must already be loaded
        // here; male users see the version that names a cost of one rose.
        if (TXUserIdConstant.isMale(CacheData.getInstance().getAccountInfo().txUserId)) {
            confirmBtn.setText("申请加群（1支玫瑰）");
        } else {
            confirmBtn.setText("申请加群");
        }

        confirmBtn.setOnClickListener(v -> {
            joinGroup();
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, after the dialog window exists, so the bottom-popup window
        // attributes can be applied to it.
        DialogFragmentUtil.setPopupFromBottomAttributes(this);
    }

    /**
     * Sends the group ID as "groupId" on an IO thread and updates the views on the main thread.
     */
    private void getGroupDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", hostGroupNo);
        chatService.getGroupDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GroupDetailResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(GroupDetailResponse response) {
                        // A result code of 0 means success; any other code shows the server's
                        // error message in a toast.
                        if (response.resultCode == 0) {

                            if (response.data == null) {
                                return;
                            }

                            // An empty avatar URL shows the placeholder image instead of a Glide
                            // load.
                            if (!StringUtil.isEmpty(response.data.groupAvatar)) {
                                GlideUtil.loadNormalPic(CYApplication.getInstance(), response.data.groupAvatar, avatarView);
                            } else {
                                avatarView.setImageResource(R.mipmap.img_kong);
                            }

                            nameView.setText(response.data.nickName);
                            // The number shown is the group ID from the arguments, not a field
                            // from the response.
                            groupNumView.setText(hostGroupNo);
                            descView.setText(response.data.announcement);
                        } else {
                            ToastUtil.showToast(getContext(), "操作失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Sends the group, the cached user ID and the room sequence ID as one add-member request.
     */
    private void joinGroup() {

        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();

        Map<String, Object> map = new HashMap<>();
        map.put("txGroupId", hostGroupNo);
        map.put("txUserId", accountInfo.txUserId);
        map.put("sequenceId", roomSeqId);
        chatService.addMember(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        // The listener is called before the toast and the dismiss, so the caller
                        // reacts while the dialog still exists.
                        if (response.resultCode == 0) {
                            if (joinGroupListener != null) {
                                joinGroupListener.onJoinGroupSuccess();
                            }
                            ToastUtil.showToast(getContext(), "操作成功");

                            // Using dismissAllowingStateLoss lets the dialog close even if the
                            // reply arrives after the host has saved its state.
                            dismissAllowingStateLoss();
                        } else if (response.resultCode == 308) {
                            // When the fragment is detached there is no activity to show the
                            // balance dialog, so a toast on the application context is shown
                            // instead.
                            if (getActivity() == null) {
                                ToastUtil.showToast(CYApplication.getInstance(), "余额不足，请充值");
                                return;
                            }

                            AlertDialogUtil.showOnBalanceNotEnough(getActivity());
                        } else {
                            ToastUtil.showToast(getContext(), "操作失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

}
