/*
 * Binds the fragment's pull-to-refresh container, its list and its empty-state layout from the
 * inflated view into the fragment's fields, and nulls them again in unbind. The constructor must
 * run first, and unbind works only once.
 */
package cn.calvera.love.home.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RecommendListFragment_ViewBinding implements Unbinder {
  private RecommendListFragment target;

  public RecommendListFragment_ViewBinding(RecommendListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so a layout change fails here at bind time rather than later.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecommendListFragment target = this.target;
    // Clearing this.target before the fields are nulled is what makes a second unbind call throw
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.emptyLay = null;
  }
}
