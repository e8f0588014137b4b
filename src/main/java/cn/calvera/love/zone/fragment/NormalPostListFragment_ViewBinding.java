/*
 * Fills NormalPostListFragment's view fields from the inflated layout and connects the add-post
 * button to addPost; unbind clears the same fields and the click listener. Each lookup fails with
 * the named field or method in its message when the view is missing or of the wrong type.
 */
package cn.calvera.love.zone.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

public class NormalPostListFragment_ViewBinding implements Unbinder {
    private NormalPostListFragment target;

    /**
     * Kept so unbind can remove the click listener from the button.
     */
    private View view2131296360;

    public NormalPostListFragment_ViewBinding(final NormalPostListFragment target, View source) {
        this.target = target;

        View view;
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.postRecyclerView = Utils.findRequiredViewAsType(source, R.id.postRecyclerView, "field 'postRecyclerView'", RecyclerView.class);
        target.emptyLayout = Utils.findRequiredView(source, R.id.emptyLayout, "field 'emptyLayout'");
        target.inputLayout = Utils.findRequiredViewAsType(source, R.id.inputLayout, "field 'inputLayout'", InputLayout.class);
        view = Utils.findRequiredView(source, R.id.addPostBtn, "method 'addPost'");
        view2131296360 = view;
        // DebouncingOnClickListener drops extra clicks that arrive right after the first one, so a
        // double tap calls addPost only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addPost();
            }
        });
    }

    @Override
    public void unbind() {
        NormalPostListFragment target = this.target;
        // Unbinding is allowed only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.postRecyclerView = null;
        target.emptyLayout = null;
        target.inputLayout = null;

        view2131296360.setOnClickListener(null);
        view2131296360 = null;
    }
}
