/*
 * Shows a room-type picker dialog and reports the chosen type to a caller-supplied listener. The
 * caller passes arguments in a Bundle: liveBroadcast picks either the audio or the video group of
 * options, and preSelectedPos highlights an earlier choice. onCreateView fills each option's fee
 * label from the LvsHostFeeCache snapshot, then applies the preselection through the same
 * highlight helpers that taps use. A tap highlights the option, records its code in
 * preSelectedPos, calls the listener if one was set through setItemClickedListener, and dismisses
 * the dialog.
 */
package cn.calvera.love.lvs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.LvsHostFeeCache;
import cn.calvera.love.entity.LvsHostFeeConfig;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.ToastUtil;

public class ChooseRoomTypeDialog extends DialogFragment {


    /**
     * The seven option containers: liveLay and vipLay form the audio pair, and the five fee
     * layouts form the video group. Each video option also has a matching fee TextView and title
     * TextView below.
     */
    @BindView(R.id.liveLay)
    LinearLayout liveLay;
    @BindView(R.id.vipLay)
    LinearLayout vipLay;
    @BindView(R.id.lvsPublicFeeLay)
    LinearLayout lvsPublicFeeLay;
    @BindView(R.id.lvsPrivateFeeLay)
    LinearLayout lvsPrivateFeeLay;
    @BindView(R.id.threePublicFeeLay)
    LinearLayout threePublicFeeLay;
    @BindView(R.id.threePrivateFeeLay)
    LinearLayout threePrivateFeeLay;
    @BindView(R.id.sevenPublicFeeLay)
    LinearLayout sevenPublicFeeLay;
    /**
     * Returned by ButterKnife.bind in onCreateView and kept so onDestroy can release the view
     * bindings.
     */
    private Unbinder unbinder;
    @BindView(R.id.lvsPublicFeeTv)
    TextView lvsPublicFeeTv;
    @BindView(R.id.lvsPrivateFeeTv)
    TextView lvsPrivateFeeTv;
    @BindView(R.id.threePublicFeeTv)
    TextView threePublicFeeTv;
    @BindView(R.id.threePrivateFeeTv)
    TextView threePrivateFeeTv;
    @BindView(R.id.sevenPublicFeeTv)
    TextView sevenPublicFeeTv;

    /**
     * Header text, set to the audio or the video wording depending on liveBroadcast.
     */
    @BindView(R.id.liveTitle)
    TextView liveTitle;

    /**
     * Only one of audioLay and videoLay is visible at a time, chosen by liveBroadcast in
     * onCreateView.
     */
    @BindView(R.id.audioLay)
    LinearLayout audioLay;
    @BindView(R.id.videoLay)
    LinearLayout videoLay;
    @BindView(R.id.liveIv1)
    ImageView liveIv1;
    @BindView(R.id.liveTx1)
    TextView liveTx1;
    @BindView(R.id.liveTx2)
    TextView liveTx2;
    @BindView(R.id.privateIv1)
    ImageView privateIv1;
    @BindView(R.id.privateTx1)
    TextView privateTx1;
    @BindView(R.id.privateTx2)
    TextView privateTx2;
    @BindView(R.id.audioPublicFeeTv)
    TextView audioPublicFeeTv;
    @BindView(R.id.audioPrivateFeeTv)
    TextView audioPrivateFeeTv;


    @BindView(R.id.lvsPublicTitleTv)
    TextView lvsPublicTitleTv;
    @BindView(R.id.lvsPrivateTitleTv)
    TextView lvsPrivateTitleTv;
    @BindView(R.id.threePublicTitleTv)
    TextView threePublicTitleTv;
    @BindView(R.id.threePrivateTitleTv)
    TextView threePrivateTitleTv;
    @BindView(R.id.sevenPublicTitleTv)
    TextView sevenPublicTitleTv;
    private int hostLevel;
    /**
     * 0 selects the audio layout; any other value, such as 1, selects the video layout. It stays 0
     * when no arguments are given.
     */
    private int liveBroadcast;
    /**
     * Selected option code from 1 to 7, or -1 for none. A tap overwrites it, but the dialog
     * dismisses straight afterwards, so a new value reaches the caller only through the listener.
     */
    private int preSelectedPos = -1;


    /**
     * 1 : three public lvs
     * 2 : three Exclusive lvs
     * 3 : seven public lvs
     * 4 : public audio
     * 5 : Exclusive audio
     * 6 : public lvs
     * 7 : Exclusive lvs
     */


    private RecyclerViewItemClickedListener itemClickedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, for the no-dim dialog theme to
        // apply.
        setStyle(STYLE_NORMAL, R.style.BaseDialogStyleNoDim);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_room_type_dialog, container, false);
        // Binds every @BindView field and the @OnClick handler to the inflated view, so all later
        // view access in this class depends on this call.
        unbinder = ButterKnife.bind(this, view);

        // Arguments are optional: without a Bundle the defaults stay in place, which means audio
        // mode with no preselection.
        Bundle bundle = getArguments();
        if (bundle != null) {
            hostLevel = bundle.getInt("hostLevel", 0);
            liveBroadcast = bundle.getInt("liveBroadcast", 0);
            preSelectedPos = bundle.getInt("preSelectedPos", -1);
        }

        //默认是语音直播
        if (liveBroadcast == 0) {
            audioLay.setVisibility(View.VISIBLE);
            videoLay.setVisibility(View.GONE);
            liveTitle.setText("选择语聊房间类型");
        } else {
            videoLay.setVisibility(View.VISIBLE);
            audioLay.setVisibility(View.GONE);
            liveTitle.setText("选择房间类型");
        }


        // Reads the fee configuration cached elsewhere. Each of the seven fees is shown as the
        // amount followed by the per-hour rose unit, or as the free label when it is 0. For
        // example, a fee of 30 shows "30玫瑰/小时".
        LvsHostFeeConfig configBean = LvsHostFeeCache.getInstance().getLvsHostFeeConfig();
        if (configBean != null) {
            // The two-person video fees fill the lvs labels, and the plain public and exclusive
            // video fees fill the three-person labels.
            if (configBean.twoPublicVideoHostFee != 0) {
                lvsPublicFeeTv.setText(configBean.twoPublicVideoHostFee + "玫瑰/小时");
            } else {
                lvsPublicFeeTv.setText("免费");
            }

            if (configBean.twoExclusiveVideoHostFee != 0) {
                lvsPrivateFeeTv.setText(configBean.twoExclusiveVideoHostFee + "玫瑰/小时");
            } else {
                lvsPrivateFeeTv.setText("免费");
            }


            if (configBean.publicVideoHostFee != 0) {
                threePublicFeeTv.setText(configBean.publicVideoHostFee + "玫瑰/小时");
            } else {
                threePublicFeeTv.setText("免费");
            }

            if (configBean.exclusiveVideoHostFee != 0) {
                threePrivateFeeTv.setText(configBean.exclusiveVideoHostFee + "玫瑰/小时");
            } else {
                threePrivateFeeTv.setText("免费");
            }


            if (configBean.sevenVideoHostFee != 0) {
                sevenPublicFeeTv.setText(configBean.sevenVideoHostFee + "玫瑰/小时");
            } else {
                sevenPublicFeeTv.setText("免费");
            }


            // Audio fees are filled even in video mode; the audio group is only hidden, not
            // removed.
            if (configBean.publicAudioHostFee != 0) {
                audioPublicFeeTv.setText(configBean.publicAudioHostFee + "玫瑰/小时");
            } else {
                audioPublicFeeTv.setText("免费");
            }


            if (configBean.exclusiveAudioHostFee != 0) {
                audioPrivateFeeTv.setText(configBean.exclusiveAudioHostFee + "玫瑰/小时");
            } else {
                audioPrivateFeeTv.setText("免费");
            }

        } else {
            // With no cached config, a toast is shown and all fee labels keep whatever text the
            // layout defines.
            ToastUtil.showToast(CYApplication.getInstance(), "无法获取开播资费信息");
        }


        // Replays the stored choice through the same helpers that taps use. Codes 4 and 5 touch
        // only the audio pair, and the rest touch only the video group. Any code outside 1 to 7,
        // including the default -1, leaves every option in its layout default look. The highlight
        // is applied even if its group is hidden, so preSelectedPos 4 with liveBroadcast 1
        // restyles the invisible audio pair.
        switch (preSelectedPos) {
            case 1:
                clickThreePublicLvs();
                break;
            case 2:
                clickThreePrivateLvs();
                break;
            case 3:
                clickSevenLvs();
                break;
            case 4:
                clickPublicAudio();
                break;
            case 5:
                clickPrivateAudio();
                break;
            case 6:
                clickPublicLvs();
                break;
            case 7:
                clickPrivateLvs();
                break;
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onStart has shown the dialog, so the helper can work on a
        // window that already exists.
        DialogFragmentUtil.setPopupFromBottomAttributes(this);
    }

    /**
     * Must be set before the user taps; with no listener a tap still highlights and dismisses, but
     * nothing is reported.
     */
    public void setItemClickedListener(RecyclerViewItemClickedListener listener) {
        this.itemClickedListener = listener;
    }

    @OnClick({R.id.liveLay, R.id.vipLay, R.id.lvsPublicFeeLay, R.id.threePrivateFeeLay,
            R.id.threePublicFeeLay, R.id.lvsPrivateFeeLay, R.id.sevenPublicFeeLay})
    public void onclick(View view) {
        // Each branch follows the same steps: highlight, store the code, notify, dismiss. Audio
        // and two-person video send the code as both listener arguments, for example (6, 6). The
        // three-person and seven-person options send 4 first and their code second, for example
        // (4, 3) for the seven-person choice.
        switch (view.getId()) {
            case R.id.liveLay:
                clickPublicAudio();
                preSelectedPos = 4;
                if (itemClickedListener != null) {
                    itemClickedListener.onItemClicked(4, 4, null);
                }
                dismiss();
                break;
            case R.id.vipLay:
                clickPrivateAudio();
                preSelectedPos = 5;
                if (itemClickedListener != null) {
                    itemClickedListener.onItemClicked(5, 5, null);
                }
                dismiss();
                break;
            case R.id.lvsPublicFeeLay:
                clickPublicLvs();
                preSelectedPos = 6;
                if (itemClickedListener != null) {
                    itemClickedListener.onItemClicked(6, 6, null);
                }
                dismiss();
                break;
            case R.id.lvsPrivateFeeLay:
                clickPrivateLvs();
                preSelectedPos = 7;
                if (itemClickedListener != null) {
                    itemClickedListener.onItemClicked(7, 7, null);
                }
                dismiss();
                break;
            case R.id.threePublicFeeLay:
                clickThreePublicLvs();
                preSelectedPos = 1;
                if (itemClickedListener != null) {
                    itemClickedListener.onItemClicked(4, 1, null);
                }
                dismiss();
                break;
            case R.id.threePrivateFeeLay:
                clickThreePrivateLvs();
                preSelectedPos = 2;
                if (itemClickedListener != null) {
                    itemClickedListener.onItemClicked(4, 2, null);
                }
                dismiss();
                break;
            case R.id.sevenPublicFeeLay:
                clickSevenLvs();
                preSelectedPos = 3;
                if (itemClickedListener != null) {
                    itemClickedListener.onItemClicked(4, 3, null);
                }
                dismiss();
                break;
        }
    }

    /**
     * 选择公开语电直播
     */
    private void clickPublicAudio() {
        // Audio selection uses setBackground with resolved drawables, while the video group uses
        // setBackgroundResource. Only liveTx1 and privateTx1 change colour; the other audio texts
        // keep their layout colours.
        liveLay.setBackground(getResources().getDrawable(R.mipmap.icon_chooseroom_bg));
        vipLay.setBackground(getResources().getDrawable(R.drawable.unchoose_room_bg));

        privateTx1.setTextColor(getResources().getColor(R.color.text_gray));
        liveTx1.setTextColor(getResources().getColor(R.color.vip_room_txt));
    }

    /**
     * 选择VIP语电直播
     */
    private void clickPrivateAudio() {
        // Mirror of clickPublicAudio. Each call restyles both audio options, so one is always
        // marked and the other unmarked after either helper runs.
        vipLay.setBackground(getResources().getDrawable(R.mipmap.icon_chooseroom_bg));
        liveLay.setBackground(getResources().getDrawable(R.drawable.unchoose_room_bg));

        privateTx1.setTextColor(getResources().getColor(R.color.vip_room_txt));
        liveTx1.setTextColor(getResources().getColor(R.color.text_gray));
    }

    /**
     * 公开视频直播
     */
    private void clickPublicLvs() {
        // Every video helper resets all five backgrounds and all five title colours, not just the
        // changed ones. This makes the last call win whatever was highlighted before, so exactly
        // one video option is marked.
        lvsPublicFeeLay.setBackgroundResource(R.drawable.room_type_select_bg);
        lvsPrivateFeeLay.setBackgroundResource(R.drawable.item_rose_bg);
        threePublicFeeLay.setBackgroundResource(R.drawable.item_rose_bg);
        threePrivateFeeLay.setBackgroundResource(R.drawable.item_rose_bg);
        sevenPublicFeeLay.setBackgroundResource(R.drawable.item_rose_bg);

        lvsPublicTitleTv.setTextColor(getResources().getColor(R.color.black));
        lvsPrivateTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
        threePublicTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
        threePrivateTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
        sevenPublicTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
    }

    /**
     * VIP视频直播
     */
    private void clickPrivateLvs() {
        // Same five-way reset as clickPublicLvs, with the two-person exclusive option marked.
        lvsPublicFeeLay.setBackgroundResource(R.drawable.item_rose_bg);
        lvsPrivateFeeLay.setBackgroundResource(R.drawable.room_type_select_bg);
        threePublicFeeLay.setBackgroundResource(R.drawable.item_rose_bg);
        threePrivateFeeLay.setBackgroundResource(R.drawable.item_rose_bg);
        sevenPublicFeeLay.setBackgroundResource(R.drawable.item_rose_bg);

        lvsPublicTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
        lvsPrivateTitleTv.setTextColor(getResources().getColor(R.color.black));
        threePublicTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
        threePrivateTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
        sevenPublicTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
    }

    /**
     * 三人公开视频直播
     */
    private void clickThreePublicLvs() {
        // Same five-way reset, with the three-person public option marked.
        lvsPublicFeeLay.setBackgroundResource(R.drawable.item_rose_bg);
        lvsPrivateFeeLay.setBackgroundResource(R.drawable.item_rose_bg);
        threePublicFeeLay.setBackgroundResource(R.drawable.room_type_select_bg);
        threePrivateFeeLay.setBackgroundResource(R.drawable.item_rose_bg);
        sevenPublicFeeLay.setBackgroundResource(R.drawable.item_rose_bg);

        lvsPublicTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
        lvsPrivateTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
        threePublicTitleTv.setTextColor(getResources().getColor(R.color.black));
        threePrivateTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
        sevenPublicTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
    }

    /**
     * 三人VIP视频直播
     */
    private void clickThreePrivateLvs() {
        // Same five-way reset, with the three-person exclusive option marked.
        lvsPublicFeeLay.setBackgroundResource(R.drawable.item_rose_bg);
        lvsPrivateFeeLay.setBackgroundResource(R.drawable.item_rose_bg);
        threePublicFeeLay.setBackgroundResource(R.drawable.item_rose_bg);
        threePrivateFeeLay.setBackgroundResource(R.drawable.room_type_select_bg);
        sevenPublicFeeLay.setBackgroundResource(R.drawable.item_rose_bg);

        lvsPublicTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
        lvsPrivateTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
        threePublicTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
        threePrivateTitleTv.setTextColor(getResources().getColor(R.color.black));
        sevenPublicTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
    }

    /**
     * 七人公开视频直播
     */
    private void clickSevenLvs() {
        // Same five-way reset, with the seven-person option marked.
        lvsPublicFeeLay.setBackgroundResource(R.drawable.item_rose_bg);
        lvsPrivateFeeLay.setBackgroundResource(R.drawable.item_rose_bg);
        threePublicFeeLay.setBackgroundResource(R.drawable.item_rose_bg);
        threePrivateFeeLay.setBackgroundResource(R.drawable.item_rose_bg);
        sevenPublicFeeLay.setBackgroundResource(R.drawable.room_type_select_bg);

        lvsPublicTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
        lvsPrivateTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
        threePublicTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
        threePrivateTitleTv.setTextColor(getResources().getColor(R.color.text_gray));
        sevenPublicTitleTv.setTextColor(getResources().getColor(R.color.black));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings created in onCreateView; the bound view fields should
        // not be used after this point.
        unbinder.unbind();
    }
}
