/*
 * Binds the refresh layout, list and empty-state layout of a FriendApplyingListFragment from its
 * root view, and clears those fields again on unbind.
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

public class FriendApplyingListFragment_ViewBinding implements Unbinder {
  private FriendApplyingListFragment target;

  @UiThread
  public FriendApplyingListFragment_ViewBinding(FriendApplyingListFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so the layout must contain all three views.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendApplyingListFragment target = this.target;
    // unbind can run only once per binding; a second call throws because target was already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.emptyLay = null;
  }
}
