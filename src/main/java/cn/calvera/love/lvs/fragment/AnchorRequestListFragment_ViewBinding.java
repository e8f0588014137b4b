/*
 * Connects AnchorRequestListFragment's refreshLayout and recyclerView fields to views looked up by
 * id under the given root, and sets them back to null on unbind.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AnchorRequestListFragment_ViewBinding implements Unbinder {
  private AnchorRequestListFragment target;

  public AnchorRequestListFragment_ViewBinding(AnchorRequestListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AnchorRequestListFragment target = this.target;
    // Unbinding a second time throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
