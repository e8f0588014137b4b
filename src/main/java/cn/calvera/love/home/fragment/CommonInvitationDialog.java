/*
 * Shows an invitation card built from a RecommendRoomEvent read from the fragment arguments: the
 * host's name, avatar and age/province line, an optional per-minute fee tip, and either the
 * guest's details or a waiting label when no guest nickname is set. The dialog window gets a
 * transparent background and cannot be closed by touching outside it. Confirm is guarded against
 * clicks less than a second apart, hands the dialog to the confirm listener, then dismisses.
 * Cancel only dismisses. Create it with newInstance so onCreate can read the event back.
 */
package cn.calvera.love.home.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.event.RecommendRoomEvent;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.OnViewClickListener;
import cn.calvera.love.utils.LvsFeeUtil;
import cn.calvera.love.utils.StringUtil;

import java.util.Locale;

public class CommonInvitationDialog extends DialogFragment {
    private final static String TAG = "CommonInvitationDialog";
    /**
     * Stays null when no arguments were set, in which case onCreateView returns early and leaves
     * every view at its layout defaults.
     */
    RecommendRoomEvent recommendRoomEvent;

    @BindView(R.id.iv_host_avatar)
    ImageView iv_host_avatar;
    @BindView(R.id.tv_host_name)
    TextView tv_host_name;
    @BindView(R.id.tv_host_info)
    TextView tv_host_info;

    @BindView(R.id.iv_guest_avatar)
    ImageView iv_guest_avatar;
    @BindView(R.id.tv_guest_name)
    TextView tv_guest_name;
    @BindView(R.id.tv_guest_info)
    TextView tv_guest_info;
    @BindView(R.id.tv_wait)
    TextView tv_wait;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_tip)
    TextView tv_tip;

    OnViewClickListener onConfirmClickListener;

    public CommonInvitationDialog() { }

    /**
     * Time in milliseconds of the last accepted confirm click. It starts at 0, so the first click
     * passes the interval check.
     */
    private long mLastClickTime;
    private long timeInterval = 1000;


    /**
     * Puts the event under the key that onCreate reads back. The no-argument constructor alone
     * yields a dialog with no event.
     */
    public static CommonInvitationDialog newInstance(RecommendRoomEvent message) {
        CommonInvitationDialog fragment = new CommonInvitationDialog();
        Bundle args = new Bundle();
        args.putParcelable("PUSH_MESSAGE", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            recommendRoomEvent = getArguments().getParcelable("PUSH_MESSAGE");
        }
    }

    public void setOnConfirmClickListener(OnViewClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_invitation_dialog, container, false);
        ButterKnife.bind(this, view);
        if (null == recommendRoomEvent) {
            return view;
        }

        // The title falls back to an empty string for a null or empty nickname. The name view
        // below takes the raw value.
        tv_title.setText(StringUtil.isEmpty(recommendRoomEvent.hostNickname) ? "" : recommendRoomEvent.hostNickname);

        tv_host_name.setText(recommendRoomEvent.hostNickname);
        // 头像
        if (StringUtil.isEmpty(recommendRoomEvent.hostAvatar)){
            // With no avatar URL, sex code 1 selects the male placeholder and every other value
            // selects the female one. The same rule is applied to the guest below.
            if (recommendRoomEvent.hostSex == 1) {
                iv_host_avatar.setImageResource(R.mipmap.icon_room_default_avatar_male);
            } else {
                iv_host_avatar.setImageResource(R.mipmap.icon_room_default_avatar_female);
            }
        } else {
            GlideUtil.loadNormalPic(getActivity(), recommendRoomEvent.hostAvatar, iv_host_avatar);
        }

        tv_host_info.setText(convertToInfo(recommendRoomEvent.hostAge, recommendRoomEvent.hostProvince));

        // tip-仅在房间类型为2或7且上麦费用大于0时显示,否则隐藏
        if (recommendRoomEvent.roomType == 2 || recommendRoomEvent.roomType == 7) {
            if (LvsFeeUtil.getAccountAnchorFee(recommendRoomEvent.roomType) > 0) {
                // %d is filled with the fee value tested just above, e.g. a fee of 10 yields a tip
                // of 10 roses per minute.
                tv_tip.setText(String.format(Locale.CHINA, "（专属相亲上麦需%d玫瑰/分钟)", LvsFeeUtil.getAccountAnchorFee(recommendRoomEvent.roomType)));
                tv_tip.setVisibility(View.VISIBLE);
            } else {
                tv_tip.setVisibility(View.GONE);
            }
        } else {
            tv_tip.setVisibility(View.GONE);
        }

        // An empty guest nickname means no guest yet. The avatar is set to a solid color, the wait
        // label is shown, and the guest name and info views keep their layout text.
        if (StringUtil.isEmpty(recommendRoomEvent.anchorNickname)) {
            iv_guest_avatar.setImageResource(R.color.dark_purple);
            tv_wait.setVisibility(View.VISIBLE);
        } else {
            tv_guest_name.setText(recommendRoomEvent.anchorNickname);
            // 头像
            if (StringUtil.isEmpty(recommendRoomEvent.anchorAvatar)){
                if (recommendRoomEvent.anchorSex == 1) {
                    iv_guest_avatar.setImageResource(R.mipmap.icon_room_default_avatar_male);
                } else {
                    iv_guest_avatar.setImageResource(R.mipmap.icon_room_default_avatar_female);
                }
            } else {
                GlideUtil.loadNormalPic(getActivity(), recommendRoomEvent.anchorAvatar, iv_guest_avatar);
            }

            tv_guest_info.setText(convertToInfo(recommendRoomEvent.anchorAge, recommendRoomEvent.anchorProvince));

            tv_wait.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Builds the info line from age and province. Age 25 with province P gives "25岁|P". Age 25
     * with an empty province gives "25岁". An age of 0 or less gives the province alone, or an
     * empty string when it is null.
     */
    String convertToInfo(int age, String province) {
        String info = "";
        if (age > 0) {
            info += age + "岁";
            if (!StringUtil.isEmpty(province)) {
                info += "|" + province;
            }
        } else {
            info += province == null ? "" : province;
        }
        return info;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @OnClick({R.id.tv_confirm})
    void confirmClicked() {
        // 解决重复点击多次问题
        {
            long nowTime = System.currentTimeMillis();
            // A click is accepted only if it comes more than timeInterval (1000 ms) after the last
            // accepted one. A click 600 ms later is logged and dropped without moving the
            // timestamp, so the window is still measured from the accepted click.
            if ((nowTime - mLastClickTime) > timeInterval) {
                mLastClickTime = nowTime;
            } else {
                Log.w(TAG, "click too fast, ignore click event");
                return;
            }
        }

        if (null != onConfirmClickListener) {
            // The listener is called before dismiss, with this dialog as its argument.
            onConfirmClickListener.onItemClick(this);
        }
        dismiss();
    }

    @OnClick({R.id.tv_cancel})
    void cancelClicked() {
        dismiss();
    }
}
