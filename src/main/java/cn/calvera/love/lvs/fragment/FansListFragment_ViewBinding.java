/*
 * Assigns FansListFragment's six bound views from a root view, and nulls them all when unbind is
 * called.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Keeps the fragment in target until unbind. The null value then marks the bindings as cleared.
 */
public class FansListFragment_ViewBinding implements Unbinder {
  private FansListFragment target;

  /**
   * Every id is required, so a missing view or wrong view class throws with the quoted field name.
   */
  public FansListFragment_ViewBinding(FansListFragment target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.fansNumTv = Utils.findRequiredViewAsType(source, R.id.fansNumTv, "field 'fansNumTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // sepLineView is a plain View, so it needs no cast and uses findRequiredView directly.
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
  }

  /**
   * Nulls target first, so calling unbind a second time throws IllegalStateException.
   */
  @Override
  public void unbind() {
    FansListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.fansNumTv = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.sepLineView = null;
  }
}
