/*
 * Binds the refresh layout, list and empty layout of a SelfApplyingListFragment when its
 * onCreateView calls ButterKnife.bind, and nulls those fields on unbind.
 */
package cn.calvera.love.chat.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SelfApplyingListFragment_ViewBinding implements Unbinder {
  private SelfApplyingListFragment target;

  @UiThread
  public SelfApplyingListFragment_ViewBinding(SelfApplyingListFragment target, View source) {
    this.target = target;

    // Each view is required: a missing id or a wrong type throws, with the field name in the
    // message.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfApplyingListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of running again.
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.emptyLay = null;
  }
}
