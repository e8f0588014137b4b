/*
 * Connects FansRuleFragment's view fields to an inflated layout and later clears them. The
 * constructor looks up each view by id in source and stores it in the matching field. unbind sets
 * those fields and the stored target to null, so it can be called only once.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class FansRuleFragment_ViewBinding implements Unbinder {
  private FansRuleFragment target;

  public FansRuleFragment_ViewBinding(FansRuleFragment target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view has the wrong type, and the quoted
    // field name appears in the error message.
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
    target.taskRcv = Utils.findRequiredViewAsType(source, R.id.taskRcv, "field 'taskRcv'", RecyclerView.class);
    target.privilegeRcv = Utils.findRequiredViewAsType(source, R.id.privilegeRcv, "field 'privilegeRcv'", RecyclerView.class);
    target.fragmentSingleRv = Utils.findRequiredViewAsType(source, R.id.fragment_single_rv, "field 'fragmentSingleRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FansRuleFragment target = this.target;
    // A second call to unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.sepLineView = null;
    target.taskRcv = null;
    target.privilegeRcv = null;
    target.fragmentSingleRv = null;
  }
}
