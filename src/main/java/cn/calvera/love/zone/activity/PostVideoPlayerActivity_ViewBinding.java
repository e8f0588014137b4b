/*
 * Binds the video player view of a PostVideoPlayerActivity from a root view and clears it again in
 * unbind(), which throws if it is called a second time.
 */
package cn.calvera.love.zone.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class PostVideoPlayerActivity_ViewBinding implements Unbinder {
    private PostVideoPlayerActivity target;

    @UiThread
    public PostVideoPlayerActivity_ViewBinding(PostVideoPlayerActivity target) {
        // Uses the decor view as the root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PostVideoPlayerActivity_ViewBinding(PostVideoPlayerActivity target, View source) {
        this.target = target;

        // Throws, naming the field, if R.id.videoPlayer is absent or is not a
        // StandardGSYVideoPlayer.
        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", StandardGSYVideoPlayer.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PostVideoPlayerActivity target = this.target;
        // A null target means the binding was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoPlayer = null;
    }
}
