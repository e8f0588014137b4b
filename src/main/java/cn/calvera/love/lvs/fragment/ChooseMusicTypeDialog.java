/*
 * Shows a bottom-anchored dialog that lists the songs returned by LocalMusicUtils and lets the
 * user check one, pause or resume it, and set its volume. Each action is reported through
 * MusicSelectedListener. The arguments preSelectedPath, selectedVolume and suspend restore the
 * previous choice when the view is built. selectedPos and the isCheck flags in the song list keep
 * at most one row checked, and tapping the checked row again clears it and reports onCancelMusic.
 * The volume icon swaps the settings row for a seek bar, and a 3-second CountDownTimer swaps it
 * back; the timer restarts whenever a drag ends.
 */
package cn.calvera.love.lvs.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.SongInfo;
import cn.calvera.love.lvs.adapter.ChooseMusicTypeAdapter;
import cn.calvera.love.lvs.helper.LocalMusicUtils;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseMusicTypeDialog extends DialogFragment {
    private static final String TAG = "ChooseMusicTypeDialog";

    private Unbinder unbinder;
    /**
     * Index into the song list of the checked row, or -1 when none is checked. The item click
     * handler compares each tap against it to choose between selecting and cancelling.
     */
    private int selectedPos = -1;
    private ChooseMusicTypeAdapter adapter;
    private Animation rotateAnimation;
    /**
     * Seek bar progress from 0 to 20. It stays 0 when no arguments are given; 20 is the default
     * only when arguments exist without this key.
     */
    private int selectedVolume = 0;//记录当前音量
    /**
     * 0 means playing, with the play icon shown and the music icon spinning; 1 means paused. The
     * value is sent unchanged to onChoosePlay.
     */
    private int suspend = 0;//记录暂停状态
    /**
     * Only the most recently started countdown is held, so a touch on the seek bar cancels that
     * one.
     */
    private CountDownTimer timer;//倒计时；
    private String preSelectedPath;


    @BindView(R.id.musicTypeClose) RelativeLayout musicTypeClose;//关闭
    @BindView(R.id.musicTypeRv) RecyclerView musicTypeRv;//音乐列表
    @BindView(R.id.rlEnd) RelativeLayout rlEnd;//播放配置
    @BindView(R.id.chooseMusicIcon) ImageView chooseMusicIcon;//音乐icon
    @BindView(R.id.chooseMusicName) TextView chooseMusicName;//音乐名
    @BindView(R.id.chooseSuspend) ImageView chooseSuspend;//暂停播放
    @BindView(R.id.chooseVolume) ImageView chooseVolume;//音量配置
    @BindView(R.id.rlSetting) RelativeLayout rlSetting;//配置布局
    @BindView(R.id.rlMusicAdjust) RelativeLayout rlMusicAdjust;//音乐调节
    @BindView(R.id.musicAdjust) SeekBar musicAdjust;//音乐调节器


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BaseDialogStyleNoDim);
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogFragmentUtil.setPopupFromBottomAttributes(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_music_type_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);

        //加载动画
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        //匀速转动
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);

        //获取上一次选择的音乐路径、音量和暂停状态
        if (getArguments() != null) {
            preSelectedPath = getArguments().getString("preSelectedPath");
            selectedVolume = getArguments().getInt("selectedVolume", 20);
            suspend = getArguments().getInt("suspend", 0);
        }

        // An empty listener makes the bottom bar clickable, so taps on it are consumed by the bar
        // instead of falling through to the views behind it.
        rlEnd.setOnClickListener(v -> {
        });
        //初始化默认音量
        if (getContext() != null) {
            // The volume range is 0 to 20, and setProgress clamps a restored value that falls
            // outside it.
            musicAdjust.setMax(20);
            musicAdjust.setProgress(selectedVolume);
        }
        //监听选择音量
        musicAdjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The listener may be unset, as after the dialog is recreated. Volume changes are
                // only reported once setMusicSelectedListener has been called.
                if (musicSelectedListener != null) {
                    musicSelectedListener.onVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the countdown keeps the volume panel open while the thumb is held, and
                // onStopTrackingTouch starts a fresh 3-second one.
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startCountDown();
            }
        });

        //初始化暂停和音量配置
        if (suspend == 0) {
            chooseSuspend.setImageResource(R.mipmap.choose_play);
            chooseMusicIcon.startAnimation(rotateAnimation);
        } else {
            chooseSuspend.setImageResource(R.mipmap.choose_suspend);
        }

        chooseSuspend.setOnClickListener(v -> {
            // Each tap flips suspend between 0 and 1 and keeps the icon and rotation in step with
            // it before the new value is reported.
            if (suspend == 0) {
                suspend = 1;
                chooseSuspend.setImageResource(R.mipmap.choose_suspend);
                chooseMusicIcon.clearAnimation();
            } else {
                suspend = 0;
                chooseSuspend.setImageResource(R.mipmap.choose_play);
                chooseMusicIcon.startAnimation(rotateAnimation);
            }
            // The listener is null-checked, like in the item click handler.
            if (musicSelectedListener != null) {
                musicSelectedListener.onChoosePlay(suspend);
            }
        });

        chooseVolume.setOnClickListener(v -> {
            // The volume panel replaces the settings row until the countdown started here
            // finishes.
            rlSetting.setVisibility(View.GONE);
            rlMusicAdjust.setVisibility(View.VISIBLE);
            startCountDown();
        });

        //音乐列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        musicTypeRv.setLayoutManager(linearLayoutManager);

        // The songs are copied into a local list, which the click handler changes before notifying
        // the adapter.
        List<SongInfo> infoList = new ArrayList<>();

        infoList.addAll(LocalMusicUtils.getMusic(getContext()));

        // Checks only the first song whose path equals the saved one, records its index, and shows
        // the bottom bar with its name. Without a match nothing is checked and the bar keeps its
        // layout visibility.
        if (!StringUtil.isEmpty(preSelectedPath)) {
            for (int i = 0; i < infoList.size(); i++) {
                SongInfo songInfo = infoList.get(i);
                if (preSelectedPath.equals(songInfo.path)) {
                    songInfo.isCheck = true;
                    selectedPos = i;
                    rlEnd.setVisibility(View.VISIBLE);
                    chooseMusicName.setText(songInfo.name);
                    break;
                }
            }
        }

        adapter = new ChooseMusicTypeAdapter(R.layout.adapter_music_list_item, infoList);
        musicTypeRv.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view12, position) -> {
            //刷新选中状态
            //未初始化状态，或未选择同一首音乐
            if (position != selectedPos) {
                if (selectedPos >= 0) {
                    infoList.get(selectedPos).setCheck(false);
                }
                selectedPos = position;
                infoList.get(position).setCheck(true);

                //选择歌曲的回调
                if (musicSelectedListener != null) {
                    musicSelectedListener.onMusicSelected(infoList.get(position).path);
                    if (rlEnd.getVisibility() != View.VISIBLE) {
                        rlEnd.setVisibility(View.VISIBLE);
                    }
                    chooseMusicName.setText(infoList.get(position).name);
                    chooseSuspend.setImageResource(R.mipmap.choose_play);
                    chooseMusicIcon.startAnimation(rotateAnimation);
                    suspend = 0;
                }
            } else {//选择了同一首音乐
                selectedPos = -1;
                infoList.get(position).setCheck(false);
                //关闭音乐的回调
                if (musicSelectedListener != null) {
                    musicSelectedListener.onCancelMusic();
                }
                if (rlEnd.getVisibility() != View.GONE) {
                    rlEnd.setVisibility(View.GONE);
                }
            }
            // The full list is redrawn because up to two rows change state.
            adapter.notifyDataSetChanged();
        });
        return view;
    }

    //开始倒计时 3s
    private void startCountDown() {
        // Runs for 3000 ms with one-second ticks that do nothing; only onFinish acts.
        timer = new CountDownTimer(3000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // After onDestroy unbinds, the bound views are null, so a countdown that finishes
                // late does nothing.
                if (rlMusicAdjust != null) {
                    rlMusicAdjust.setVisibility(View.GONE);
                    rlSetting.setVisibility(View.VISIBLE);
                }
            }
        }.start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //选择音频，音量，暂停键的回调
    public interface MusicSelectedListener {
        //选择音乐的回调
        void onMusicSelected(String musicFilePath);//选择音乐的路径

        //暂停/播放的回调
        void onChoosePlay(int suspend);//是否暂停

        //音量调节的回调
        void onVolume(int volume);//音量大小

        //撤销选择的回调
        void onCancelMusic();
    }

    private MusicSelectedListener musicSelectedListener;

    @OnClick(R.id.musicTypeClose)
    public void onViewClicked() {
        dismiss();
    }

    /**
     * 设置Dialog的回调接口
     */

    public void setMusicSelectedListener(MusicSelectedListener musicSelectedListener) {
        // Must be set before the user interacts for any callback to fire, since every call site
        // checks for null.
        this.musicSelectedListener = musicSelectedListener;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound views and the close-button listener set up by
        // ChooseMusicTypeDialog_ViewBinding.
        unbinder.unbind();
    }
}
