/*
 * Binds WithdrawRecordActivity's view fields and its close-button click to views looked up by id,
 * and clears them again. The one-argument constructor searches the activity's decor view. The
 * two-argument constructor does the lookups, assigns each field on the target, and routes clicks
 * on closeBtn to target.onClick. unbind reverses this and can succeed only once per binding.
 */
package cn.calvera.love.mine.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WithdrawRecordActivity_ViewBinding implements Unbinder {
    private WithdrawRecordActivity target;

    /**
     * Kept so that unbind can remove the click listener after target.closeBtn has been cleared.
     */
    private View closeBtnView;

    public WithdrawRecordActivity_ViewBinding(WithdrawRecordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WithdrawRecordActivity_ViewBinding(final WithdrawRecordActivity target, View source) {
        this.target = target;

        View view;
        // The description string is what ButterKnife reports if the id is missing from the layout
        // or the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onClick'");
        target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
        closeBtnView = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession before
        // forwarding a click to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
        target.withdrawRcv = Utils.findRequiredViewAsType(source, R.id.withdrawRcv, "field 'withdrawRcv'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        WithdrawRecordActivity target = this.target;
        // A second call finds target already null and throws, so each binding can be unbound only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeBtn = null;
        target.titleView = null;
        target.rightTxtView = null;
        target.withdrawRcv = null;
        target.refreshLayout = null;
        target.emptyLay = null;

        // Removing the listener drops the view's reference to the anonymous class, which holds the
        // activity.
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
    }
}
