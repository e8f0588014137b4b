/*
 * Binds TopicPostListActivity's @BindView fields to views found under a root view and clears them
 * in unbind(). The add-post button also gets a debounced click listener that calls addPost(). That
 * button's view is kept only so unbind() can remove the listener. unbind() can run once; a second
 * call throws IllegalStateException.
 */
package cn.calvera.love.zone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

public class TopicPostListActivity_ViewBinding implements Unbinder {
    /**
     * unbind() clears this field; a null value marks the bindings as already released.
     */
    private TopicPostListActivity target;

    /**
     * The addPostBtn view, held only to detach its listener later; it is not stored on the
     * activity.
     */
    private View view2131296360;

    @UiThread
    public TopicPostListActivity_ViewBinding(TopicPostListActivity target) {
        // Uses the decor view as the root, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TopicPostListActivity_ViewBinding(final TopicPostListActivity target, View source) {
        this.target = target;

        // closeBtn is bound as a plain View with no listener, because the activity sets its click
        // handler itself. Any missing or mistyped id throws, with the field name in the message.
        target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.blurredBgImgView = Utils.findRequiredViewAsType(source, R.id.blurredBgImgView, "field 'blurredBgImgView'", ImageView.class);
        target.coverImgView = Utils.findRequiredViewAsType(source, R.id.coverImgView, "field 'coverImgView'", RoundedImageView.class);
        target.topicNameView = Utils.findRequiredViewAsType(source, R.id.topicNameView, "field 'topicNameView'", TextView.class);
        target.topicDescView = Utils.findRequiredViewAsType(source, R.id.topicDescView, "field 'topicDescView'", TextView.class);
        target.topicUsedNumView = Utils.findRequiredViewAsType(source, R.id.topicUsedNumView, "field 'topicUsedNumView'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.postRecyclerView = Utils.findRequiredViewAsType(source, R.id.postRecyclerView, "field 'postRecyclerView'", RecyclerView.class);
        target.emptyLayout = Utils.findRequiredView(source, R.id.emptyLayout, "field 'emptyLayout'");
        target.inputLayout = Utils.findRequiredViewAsType(source, R.id.inputLayout, "field 'inputLayout'", InputLayout.class);
        view2131296360 = Utils.findRequiredView(source, R.id.addPostBtn, "method 'addPost'");
        // Debounced, so a click that follows too closely on a handled one is dropped instead of
        // starting AddPostActivity again.
        view2131296360.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addPost();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TopicPostListActivity target = this.target;
        // this.target is nulled right after this check, so any later unbind() fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeBtn = null;
        target.titleView = null;
        target.blurredBgImgView = null;
        target.coverImgView = null;
        target.topicNameView = null;
        target.topicDescView = null;
        target.topicUsedNumView = null;
        target.refreshLayout = null;
        target.postRecyclerView = null;
        target.emptyLayout = null;
        target.inputLayout = null;

        // Removing the listener drops its reference to the activity, which it captured as the
        // final target parameter.
        view2131296360.setOnClickListener(null);
        view2131296360 = null;
    }
}
