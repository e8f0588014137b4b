/*
 * Connects MasterAndRecommendActivity's view fields to views found by id under a root view, and
 * sets them back to null in unbind. No click listener is attached here, because the activity sets
 * its own on closeBtn. There is therefore nothing to detach and no view is kept in a field of its
 * own.
 */
package cn.calvera.love.mine.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MasterAndRecommendActivity_ViewBinding implements Unbinder {
  private MasterAndRecommendActivity target;

  public MasterAndRecommendActivity_ViewBinding(MasterAndRecommendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MasterAndRecommendActivity_ViewBinding(MasterAndRecommendActivity target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    // sepLineView is declared as a plain View, so it is fetched without a type cast.
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
    target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
    target.masterRcv = Utils.findRequiredViewAsType(source, R.id.masterRcv, "field 'masterRcv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MasterAndRecommendActivity target = this.target;
    // Bindings can be cleared only once, and a second unbind call throws because the first one set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.sepLineView = null;
    target.emptyLay = null;
    target.masterRcv = null;
    target.refreshLayout = null;
  }
}
