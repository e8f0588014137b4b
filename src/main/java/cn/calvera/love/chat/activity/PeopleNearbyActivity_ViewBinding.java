/*
 * Butter Knife binding for PeopleNearbyActivity. The constructor looks up the buttons, title, five
 * avatars and five animation views in the source view and stores them in the activity's fields,
 * and gives each avatar the same debounced listener that forwards to target.onClick. unbind clears
 * all those fields and removes the avatar listeners; it may run only once.
 */
package cn.calvera.love.chat.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Binds the Butter Knife fields of PeopleNearbyActivity and sends the taps on the five avatars to
 * its onClick method.
 */
public class PeopleNearbyActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null means the bindings are gone.
     */
    private PeopleNearbyActivity target;

    /**
     * Kept so unbind can remove the click listeners, which hold a reference to the activity.
     */
    private View avatarView1View;
    private View avatarView2View;
    private View avatarView3View;
    private View avatarView4View;
    private View avatarView5View;

    @UiThread
    public PeopleNearbyActivity_ViewBinding(PeopleNearbyActivity target) {
        // For an activity the window's decor view is the root that the lookups search.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PeopleNearbyActivity_ViewBinding(final PeopleNearbyActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description when the id is not in the layout, so
        // every view bound here must exist.
        target.refreshBtn = Utils.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn'");
        target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        // One debounced listener per avatar; the activity tells them apart by view id.
        DebouncingOnClickListener onClick = new DebouncingOnClickListener() {
            // DebouncingOnClickListener passes a tap to doClick only while taps are enabled, then
            // disables them until the main thread re-enables them, so a quick second tap is
            // dropped.
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        };
        // The description names both the field and the method because this view feeds each of
        // them.
        view = Utils.findRequiredView(source, R.id.avatarView1, "field 'avatarView1' and method 'onClick'");
        // castView checks that the found view is a RoundedImageView before it is stored.
        target.avatarView1 = Utils.castView(view, R.id.avatarView1, "field 'avatarView1'", RoundedImageView.class);
        // Kept in this class as well, since unbind nulls the activity field before it removes the
        // listener.
        avatarView1View = view;
        view.setOnClickListener(onClick);
        view = Utils.findRequiredView(source, R.id.avatarView2, "field 'avatarView2' and method 'onClick'");
        target.avatarView2 = Utils.castView(view, R.id.avatarView2, "field 'avatarView2'", RoundedImageView.class);
        avatarView2View = view;
        view.setOnClickListener(onClick);
        view = Utils.findRequiredView(source, R.id.avatarView3, "field 'avatarView3' and method 'onClick'");
        target.avatarView3 = Utils.castView(view, R.id.avatarView3, "field 'avatarView3'", RoundedImageView.class);
        avatarView3View = view;
        view.setOnClickListener(onClick);
        view = Utils.findRequiredView(source, R.id.avatarView4, "field 'avatarView4' and method 'onClick'");
        target.avatarView4 = Utils.castView(view, R.id.avatarView4, "field 'avatarView4'", RoundedImageView.class);
        avatarView4View = view;
        view.setOnClickListener(onClick);
        view = Utils.findRequiredView(source, R.id.avatarView5, "field 'avatarView5' and method 'onClick'");
        target.avatarView5 = Utils.castView(view, R.id.avatarView5, "field 'avatarView5'", RoundedImageView.class);
        avatarView5View = view;
        view.setOnClickListener(onClick);
        // The animation views get no listener, so unbind only has to clear their fields.
        target.animView1 = Utils.findRequiredView(source, R.id.animView1, "field 'animView1'");
        target.animView2 = Utils.findRequiredView(source, R.id.animView2, "field 'animView2'");
        target.animView3 = Utils.findRequiredView(source, R.id.animView3, "field 'animView3'");
        target.animView4 = Utils.findRequiredView(source, R.id.animView4, "field 'animView4'");
        target.animView5 = Utils.findRequiredView(source, R.id.animView5, "field 'animView5'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PeopleNearbyActivity target = this.target;
        // Guards against a second unbind, which would otherwise find the avatar views already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshBtn = null;
        target.closeBtn = null;
        target.titleView = null;
        target.avatarView1 = null;
        target.avatarView2 = null;
        target.avatarView3 = null;
        target.avatarView4 = null;
        target.avatarView5 = null;
        target.animView1 = null;
        target.animView2 = null;
        target.animView3 = null;
        target.animView4 = null;
        target.animView5 = null;

        // Only the five avatars had listeners, so only their views are kept and reset here.
        avatarView1View.setOnClickListener(null);
        avatarView1View = null;
        avatarView2View.setOnClickListener(null);
        avatarView2View = null;
        avatarView3View.setOnClickListener(null);
        avatarView3View = null;
        avatarView4View.setOnClickListener(null);
        avatarView4View = null;
        avatarView5View.setOnClickListener(null);
        avatarView5View = null;
    }
}
