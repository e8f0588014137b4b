/*
 * Fills the three @BindView fields of AnchorApplyListFragment from its inflated layout.
 * findRequiredViewAsType throws if an id is missing or has the wrong type. unbind sets the fields
 * back to null, and a second call throws.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AnchorApplyListFragment_ViewBinding implements Unbinder {
  private AnchorApplyListFragment target;

  public AnchorApplyListFragment_ViewBinding(AnchorApplyListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.applyBtn = Utils.findRequiredViewAsType(source, R.id.applyBtn, "field 'applyBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    AnchorApplyListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail with "Bindings already cleared."
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.applyBtn = null;
  }
}
