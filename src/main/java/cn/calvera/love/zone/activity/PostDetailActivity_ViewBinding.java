/*
 * Connects a PostDetailActivity to the views under a given root view and later releases them. The
 * constructor looks up each required view by resource id, casts it where a type is given, and
 * writes it into the matching activity field. The close button also gets a debounced click
 * listener that calls target.close(). unbind() can run only once after binding: it nulls every
 * field set here and removes the click listener, and a second call throws IllegalStateException.
 */
package cn.calvera.love.zone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.AutoMeasureScrollControlledViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

public class PostDetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in; unbind() sets this to null, which is how a repeated
     * unbind is detected.
     */
    private PostDetailActivity target;

    /**
     * The close button view, kept so unbind() can remove its click listener; it is the same view
     * stored in target.closeBtn.
     */
    private View view7f0901ad;

    @UiThread
    public PostDetailActivity_ViewBinding(PostDetailActivity target) {
        // Binds against the window's decor view, so every id is searched across the whole activity
        // layout; the content view must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PostDetailActivity_ViewBinding(final PostDetailActivity target, View source) {
        this.target = target;

        // Each required lookup throws an exception naming the field when the id is absent from
        // source or has the wrong type, so a layout missing any of these views stops binding
        // instead of leaving a null field.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'close'");
        target.closeBtn = view;
        view7f0901ad = view;
        // The debouncing listener suppresses clicks that follow too closely on one it already
        // handled, so a burst of taps does not call close() repeatedly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
        target.inputLayout = Utils.findRequiredViewAsType(source, R.id.chat_input_layout, "field 'inputLayout'", InputLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", AutoMeasureScrollControlledViewPager.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
        target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
        target.genderImageView = Utils.findRequiredViewAsType(source, R.id.genderImageView, "field 'genderImageView'", ImageView.class);
        target.ageTextView = Utils.findRequiredViewAsType(source, R.id.ageTextView, "field 'ageTextView'", TextView.class);
        // operationLayout, praiseLayout, commentLayout and addressLayout are bound as plain View,
        // with no cast, since only View methods are needed on them.
        target.operationLayout = Utils.findRequiredView(source, R.id.operationLayout, "field 'operationLayout'");
        target.operationImageView = Utils.findRequiredViewAsType(source, R.id.operationImageView, "field 'operationImageView'", ImageView.class);
        target.operationTextView = Utils.findRequiredViewAsType(source, R.id.operationTextView, "field 'operationTextView'", TextView.class);
        target.contentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'contentTextView'", TextView.class);
        target.picRecyclerView = Utils.findRequiredViewAsType(source, R.id.picRecyclerView, "field 'picRecyclerView'", RecyclerView.class);
        target.addressTextView = Utils.findRequiredViewAsType(source, R.id.addressTextView, "field 'addressTextView'", TextView.class);
        target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
        target.readNumTextView = Utils.findRequiredViewAsType(source, R.id.readNumTextView, "field 'readNumTextView'", TextView.class);
        target.praiseImageView = Utils.findRequiredViewAsType(source, R.id.praiseImageView, "field 'praiseImageView'", ImageView.class);
        target.praiseNumTextView = Utils.findRequiredViewAsType(source, R.id.praiseNumTextView, "field 'praiseNumTextView'", TextView.class);
        target.commentImageView = Utils.findRequiredViewAsType(source, R.id.commentImageView, "field 'commentImageView'", ImageView.class);
        target.commentNumTextView = Utils.findRequiredViewAsType(source, R.id.commentNumTextView, "field 'commentNumTextView'", TextView.class);
        target.moreImageView = Utils.findRequiredViewAsType(source, R.id.moreImageView, "field 'moreImageView'", ImageView.class);
        target.praiseLayout = Utils.findRequiredView(source, R.id.praiseLayout, "field 'praiseLayout'");
        target.commentLayout = Utils.findRequiredView(source, R.id.commentLayout, "field 'commentLayout'");
        target.addressLayout = Utils.findRequiredView(source, R.id.addressLayout, "field 'addressLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PostDetailActivity target = this.target;
        // Guards against a second unbind; this.target is cleared right after the check, so any
        // later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.titleView = null;
        target.closeBtn = null;
        target.inputLayout = null;
        target.viewPager = null;
        target.nestedScrollView = null;
        target.avatarImageView = null;
        target.nameTextView = null;
        target.genderImageView = null;
        target.ageTextView = null;
        target.operationLayout = null;
        target.operationImageView = null;
        target.operationTextView = null;
        target.contentTextView = null;
        target.picRecyclerView = null;
        target.addressTextView = null;
        target.timeTextView = null;
        target.readNumTextView = null;
        target.praiseImageView = null;
        target.praiseNumTextView = null;
        target.commentImageView = null;
        target.commentNumTextView = null;
        target.moreImageView = null;
        target.praiseLayout = null;
        target.commentLayout = null;
        target.addressLayout = null;

        // Detaching the listener drops the anonymous class's reference to the activity, which it
        // captured as the final target parameter.
        view7f0901ad.setOnClickListener(null);
        view7f0901ad = null;
    }
}
