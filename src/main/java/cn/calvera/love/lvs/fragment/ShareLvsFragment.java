/*
 * Shows a bottom dialog with four ways to share a live room, driven by isHost, roomType,
 * hostRoomId, hostAvatar and hostNickname read from the arguments. The two in-app buttons open a
 * member-list dialog in the same fragment manager, passing a type plus the room data, then dismiss
 * this dialog. The two WeChat buttons build a UMWeb link from the cached GlobalConfig URLs and
 * send it through ShareAction. Both WeChat buttons use one listener that reports errors and
 * cancellations as toasts. onResume places the window full-width at the bottom.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.os.Bundle;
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
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.entity.config.GlobalConfig;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.wxapi.WechatUtil;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareLvsFragment extends DialogFragment {

    private static final String TAG = "ShareLvsFragment";

    @BindView(R.id.shareFriendBtn)
    View shareFriendBtn;
    @BindView(R.id.shareGroupBtn)
    View shareGroupBtn;
    @BindView(R.id.shareWxFriendBtn)
    View shareWxFriendBtn;
    @BindView(R.id.shareWxCircleBtn)
    View shareWxCircleBtn;
    @BindView(R.id.notifyFriendTv)
    TextView notifyFriendTv;

    private boolean isHost;
    private int roomType;//房间类型
    private String hostRoomId;
    private String hostAvatar;
    private String hostNickname;
    /**
     * Shared by both WeChat buttons. It is created in onCreateView before any listener is
     * attached, so it is never null when a click arrives.
     */
    private UMShareListener shareListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called here because the style only takes effect if it is set before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_share_lvs, container, false);
        ButterKnife.bind(this, rootView);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments every field keeps its default (false, 0, null). In that case the
            // two in-app buttons stop at the empty-id toast.
            isHost = args.getBoolean("isHost");
            roomType = args.getInt("roomType");
            hostRoomId = args.getString("hostRoomId");
            hostAvatar = args.getString("hostAvatar");
            hostNickname = args.getString("hostNickname");
        }

        // Hosts and viewers share one layout. Only this label changes here, while the isHost
        // branch in the friend button chooses which list dialog opens.
        if (isHost)
            notifyFriendTv.setText("定向邀请");
        else
            notifyFriendTv.setText("通知好友");

        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // Share callbacks can arrive after the fragment has detached, when getContext()
                // returns null. The toast is skipped in that case.
                if (getContext() != null) {
                    ToastUtil.showToast(getContext(), "分享失败：" + throwable.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (getContext() != null) {
                    ToastUtil.showToast(getContext(), "分享取消了");
                }
            }
        };

        shareFriendBtn.setOnClickListener(v -> {
            if (StringUtil.isEmpty(hostRoomId)) {
                ToastUtil.showToast(CYApplication.getInstance(), "参数异常，无效的直播间ID");
                return;
            }
            // getFragmentManager() returns null when this fragment is not attached. The list
            // dialog goes into the same manager as this one, not a child manager, so it outlives
            // the dismiss below.
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null) return;

            // Hosts get ShareMemberListFragment and viewers get AudienceShareListFragment. Both
            // receive type 1 and the same keys, under the same tag.
            if (isHost) {
                ShareMemberListFragment fragment = new ShareMemberListFragment();
                Bundle args2 = new Bundle();
                args2.putInt("type", 1);
                args2.putInt("roomType", roomType);
                args2.putString("hostRoomId", hostRoomId);
                fragment.setArguments(args2);
                fragment.showNow(fragmentManager, "shareMemberList1");
            } else {
                AudienceShareListFragment fragment = new AudienceShareListFragment();
                Bundle args2 = new Bundle();
                args2.putInt("type", 1);
                args2.putInt("roomType", roomType);
                args2.putString("hostRoomId", hostRoomId);
                fragment.setArguments(args2);
                fragment.showNow(fragmentManager, "shareMemberList1");
            }

            // showNow commits synchronously, so the list dialog is already added when this one
            // closes.
            dismiss();
        });

        shareGroupBtn.setOnClickListener(v -> {
            if (StringUtil.isEmpty(hostRoomId)) {
                ToastUtil.showToast(CYApplication.getInstance(), "参数异常，无效的直播间ID");
                return;
            }

            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null) return;

            AudienceShareListFragment fragment = new AudienceShareListFragment();
            Bundle args2 = new Bundle();
            // type 2 marks the group share. Unlike the friend button, this always opens
            // AudienceShareListFragment, for hosts and viewers alike, under its own tag.
            args2.putInt("type", 2);
            args2.putInt("roomType", roomType);
            args2.putString("hostRoomId", hostRoomId);
            fragment.setArguments(args2);
            fragment.showNow(fragmentManager, "shareMemberList2");

            dismiss();
        });

        shareWxFriendBtn.setOnClickListener(v -> {
            if(!WechatUtil.isWechatInstalled(getContext())) {
                ToastUtil.showToast(CYApplication.getInstance(), "你没有安装微信");
                return;
            }
            GlobalConfig globalConfig = CacheData.getInstance().getConfig();
            // Both link bases must be present whatever the roomType. If either is empty, the click
            // does nothing, with no toast, and the dialog stays open.
            if (StringUtil.isEmpty(globalConfig.appUrlsConfig.room_share_url) || StringUtil.isEmpty(globalConfig.appUrlsConfig.chat_share_url)) {
                return;
            }
            UMWeb web = null;
            // roomType 4, 5 and 8 use the chat link; any other value, including the default 0,
            // uses the room link. Example: roomType 5 with hostRoomId "123" gives chat_share_url +
            // "?id=123".
            if (roomType == 4 || roomType == 5 || roomType == 8) {
                web = new UMWeb(globalConfig.appUrlsConfig.chat_share_url + "?id=" + hostRoomId);
                web.setTitle("诚遇语聊交友");
                web.setDescription(hostNickname + "正在主持语聊交友，快来聊聊吧");
            } else {
                web = new UMWeb(globalConfig.appUrlsConfig.room_share_url + "?id=" + hostRoomId);
                web.setTitle("诚遇相亲");
                web.setDescription(hostNickname + "正在相亲直播，快来看看吧");
            }

            // With no avatar, the thumbnail falls back to the bundled img_kong image. Otherwise
            // the avatar string is passed to UMImage as given.
            if (StringUtil.isEmpty(hostAvatar)) {
                web.setThumb(new UMImage(getContext(), R.mipmap.img_kong));
            } else {
                web.setThumb(new UMImage(getContext(), hostAvatar));
            }

            // The share is bound to getActivity(), and results come back through shareListener.
            // The dialog is dismissed right after share() returns, without waiting for the result.
            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)
                    .setCallback(shareListener)
                    .share();

            dismiss();
        });

        // Same steps as the WeChat friend button but targets WEIXIN_CIRCLE. For the chat link, the
        // title here is the host-nickname sentence instead of the fixed title.
        shareWxCircleBtn.setOnClickListener(v -> {
            if(! WechatUtil.isWechatInstalled(getContext())) {
                ToastUtil.showToast(CYApplication.getInstance(), "你没有安装微信");
                return;
            }
            GlobalConfig globalConfig = CacheData.getInstance().getConfig();
            if (StringUtil.isEmpty(globalConfig.appUrlsConfig.room_share_url) || StringUtil.isEmpty(globalConfig.appUrlsConfig.chat_share_url)) {
                return;
            }
            UMWeb web = null;
            if (roomType == 4 || roomType == 5 || roomType == 8) {
                web = new UMWeb(globalConfig.appUrlsConfig.chat_share_url + "?id=" + hostRoomId);
                web.setTitle(hostNickname + "正在主持语聊交友，快来聊聊吧");
                web.setDescription(hostNickname + "正在主持语聊交友，快来聊聊吧");
            } else {
                web = new UMWeb(globalConfig.appUrlsConfig.room_share_url + "?id=" + hostRoomId);
                web.setTitle("诚遇相亲");
                web.setDescription(hostNickname + "正在相亲直播，快来看看吧");
            }

            if (StringUtil.isEmpty(hostAvatar)) {
                web.setThumb(new UMImage(getContext(), R.mipmap.img_kong));
            } else {
                web.setThumb(new UMImage(getContext(), hostAvatar));
            }

            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(shareListener)
                    .share();

            dismiss();
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs in onResume because the dialog window exists only once the dialog is shown. Full
        // width, wrap-content height and BOTTOM gravity anchor it to the lower edge.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                wl.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
                wl.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(wl);
            }
        }
    }
}
