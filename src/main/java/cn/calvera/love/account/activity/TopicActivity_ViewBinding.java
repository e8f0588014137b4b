/*
 * Binds TopicActivity's two view fields and wires closeBtn to onClose through a
 * DebouncingOnClickListener, which drops clicks that arrive in quick succession. unbind clears the
 * fields and detaches the click listener.
 */
package cn.calvera.love.account.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class TopicActivity_ViewBinding implements Unbinder {
    private TopicActivity target;

    /**
     * Kept only so unbind can remove the listener from the close button.
     */
    private View closeBtnView;

    @UiThread
    public TopicActivity_ViewBinding(TopicActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TopicActivity_ViewBinding(final TopicActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        View view;
        // findRequiredView fails at bind time if the layout has no closeBtn.
        view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onClose'");
        closeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                View p0) {
                target.onClose();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TopicActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.titleView = null;

        // Removing the listener drops its reference to the activity, and a second unbind throws
        // before reaching this line.
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
    }
}
