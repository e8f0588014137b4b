/*
 * Connects a ChooseAgeRangeDialog to its inflated layout: the constructor looks up the two wheel
 * pickers and the confirm button by id and stores them in the dialog's fields, throwing if any is
 * missing or of the wrong type. unbind clears those fields and the target, so it works once and a
 * second call throws IllegalStateException.
 */
package cn.calvera.love.home.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.WheelPicker;

public class ChooseAgeRangeDialog_ViewBinding implements Unbinder {
  private ChooseAgeRangeDialog target;

  public ChooseAgeRangeDialog_ViewBinding(ChooseAgeRangeDialog target, View source) {
    this.target = target;

    target.startAgeChooser = Utils.findRequiredViewAsType(source, R.id.startAgeChooser, "field 'startAgeChooser'", WheelPicker.class);
    target.endAgeChooser = Utils.findRequiredViewAsType(source, R.id.endAgeChooser, "field 'endAgeChooser'", WheelPicker.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    ChooseAgeRangeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startAgeChooser = null;
    target.endAgeChooser = null;
    target.confirmBtn = null;
  }
}
