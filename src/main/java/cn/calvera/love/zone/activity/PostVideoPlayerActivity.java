/*
 * An activity that plays one video in a StandardGSYVideoPlayer. onCreate sets a black status bar,
 * binds the view with ButterKnife, hands the url extra to setUp and starts playback; onDestroy
 * releases the player.
 */
package cn.calvera.love.zone.activity;

import android.graphics.Color;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.utils.DisplayUtil;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Plays a post's video, given as the "url" extra (a web address or a local file path), from its
 * start; the player is released when the screen closes.
 */
public class PostVideoPlayerActivity extends BaseActivity {

    @BindView(R.id.videoPlayer)
    StandardGSYVideoPlayer videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_video_player);

        // Black status bar with light content, to match the dark player.
        DisplayUtil.setStatusBarBackground(this, Color.BLACK);
        DisplayUtil.setStatusBarTheme(this, false);

        // Must follow setContentView, since ButterKnife finds videoPlayer in the inflated layout;
        // the field is null until then.
        ButterKnife.bind(this);

        String url = getIntent().getStringExtra("url");
        videoPlayer.setUp(url, true, "");
        videoPlayer.startPlayLogic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's resources when the screen is destroyed.
        videoPlayer.release();
    }
}
