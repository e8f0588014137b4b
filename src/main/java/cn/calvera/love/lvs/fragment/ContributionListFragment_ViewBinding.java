/*
 * Assigns ContributionListFragment's refresh layout and recycler view from a root view, and nulls
 * them again when unbind is called.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ContributionListFragment_ViewBinding implements Unbinder {
  private ContributionListFragment target;

  /**
   * Both lookups are required; a missing id or wrong view class throws.
   */
  public ContributionListFragment_ViewBinding(ContributionListFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  /**
   * Throws if called a second time, because target is nulled on the first call.
   */
  @Override
  public void unbind() {
    ContributionListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
