/*
 * Looks up ivClose and ruleImv by id in FirstRechargeDialog's layout, stores them as ImageView
 * fields and nulls them again on unbind. A missing view, or one of the wrong type, throws during
 * binding.
 */
package cn.calvera.love.mine.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class FirstRechargeDialog_ViewBinding implements Unbinder {
  private FirstRechargeDialog target;

  public FirstRechargeDialog_ViewBinding(FirstRechargeDialog target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ruleImv = Utils.findRequiredViewAsType(source, R.id.ruleImv, "field 'ruleImv'", ImageView.class);
  }

  @Override
  public void unbind() {
    FirstRechargeDialog target = this.target;
    // A repeat unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ruleImv = null;
  }
}
