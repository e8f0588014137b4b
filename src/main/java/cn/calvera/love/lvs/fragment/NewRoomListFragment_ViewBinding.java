/*
 * Assigns NewRoomListFragment's empty-state layout, list and refresh container from the inflated
 * view, failing at once when an id is missing, and sets them back to null on unbind.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NewRoomListFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and a second unbind then throws IllegalStateException.
   */
  private NewRoomListFragment target;

  @UiThread
  public NewRoomListFragment_ViewBinding(NewRoomListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not of the given class, and names
    // the field in the error message.
    target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewRoomListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLay = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
