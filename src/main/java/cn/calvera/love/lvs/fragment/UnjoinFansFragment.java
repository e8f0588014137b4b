/*
 * Shows a bottom panel with the host's avatar and a "…的单身团" title, and sends a join request for
 * the team id given in the arguments. onCreateView reads the arguments into fields, builds the
 * RoomService and wires the buttons. joinTeam later sends teamId from those fields, and its error
 * log uses hostRoomId. A result code of 0 shows a toast, calls the OnJoinListener and then closes
 * the panel. Any other result, and any network error, only shows a toast and leaves the panel open
 * so the user can try again.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ClickFilter;

import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 未加入单身团的观众看到的底部面板：展示主播的单身团并可申请加入（team/member/join）。
 * Arguments: hostAvatar, hostNickName, teamId, hostRoomId. A successful join tells the
 * OnJoinListener, so the room opens the joined panel next time, and closes this one.
 */
public class UnjoinFansFragment extends DialogFragment {

    private static final String TAG = "UnjoinFansFragment";

    private String hostAvatar;
    private String hostNickName;
    /**
     * Filled from the "teamId" argument; Bundle.getLong gives 0 when the key is absent, and
     * joinTeam sends whatever is stored here.
     */
    private long teamId;
    private String hostRoomId;

    /**
     * Created in onCreateView, so it exists by the time the join button, which is also wired
     * there, can be clicked.
     */
    private RoomService roomService;

    /**
     * May be null; when set, it is called on the main thread after a successful join and before
     * the panel is dismissed.
     */
    private OnJoinListener onJoinListener;

    public void setOnJoinListener(OnJoinListener onJoinListener) {
        this.onJoinListener = onJoinListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, or the base dialog style
        // is not applied.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unjoin_fans, container, false);
        RoundedImageView hostAvatarImv = view.findViewById(R.id.hostAvatarImv);
        TextView titleView = view.findViewById(R.id.titleView);
        View joinTv = view.findViewById(R.id.joinTv);

        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        // Without arguments the string fields stay null and teamId stays 0; the view below still
        // renders with the placeholder avatar and an empty name.
        Bundle bundle = getArguments();
        if (bundle != null) {
            hostAvatar = bundle.getString("hostAvatar");
            hostNickName = bundle.getString("hostNickName");
            teamId = bundle.getLong("teamId");
            hostRoomId = bundle.getString("hostRoomId");
        }

        // A missing avatar URL falls back to the local placeholder image instead of asking Glide
        // to load an empty address.
        if (!StringUtil.isEmpty(hostAvatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), hostAvatar, hostAvatarImv);
        } else {
            hostAvatarImv.setImageResource(R.mipmap.img_kong);
        }
        // An empty or null nickname gives the bare title "的单身团" rather than "null的单身团".
        titleView.setText(String.format("%s的单身团", StringUtil.isEmpty(hostNickName) ? "" : hostNickName));

        view.findViewById(R.id.closeBtn).setOnClickListener(v -> dismiss());
        // The filter keeps a double tap from sending two join requests.
        ClickFilter.setFilter(joinTv);
        joinTv.setOnClickListener(v -> joinTeam());
        return view;
    }

    /**
     * 加入单身团
     */
    private void joinTeam() {
        // The server reads only "teamId", sent as a boxed long.
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", teamId);
        roomService.joinTeam(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        // Only result code 0 counts as joined; every other code shows the server's
                        // errorMsg after the failure text.
                        if (response.resultCode == 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "已加入单身团");
                            // The listener runs before the dismiss, so the room updates its state
                            // even if the panel is already gone.
                            if (onJoinListener != null) {
                                onJoinListener.onJoin();
                            }
                            // The response can arrive after the fragment has been removed;
                            // dismissAllowingStateLoss also avoids an exception when the host's
                            // state is already saved.
                            if (isAdded()) {
                                dismissAllowingStateLoss();
                            }
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "加入单身团失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // hostRoomId appears only in the log, so a failure can be traced to a
                        // room.
                        Log.e(TAG, "fail to join team of " + hostRoomId, e);
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no dialog, for example when the fragment is not shown as a dialog, there is no
        // window to size.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Set on every resume because the dialog window exists by then; it makes the panel full
        // width, as tall as its content, pinned to the bottom, with its own slide animation.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        layoutParams.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(layoutParams);
    }

    /**
     * 加入单身团成功
     */
    public interface OnJoinListener {
        /**
         * Called once per successful join, after the success toast.
         */
        void onJoin();
    }
}
