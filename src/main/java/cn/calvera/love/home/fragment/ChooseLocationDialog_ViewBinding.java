/*
 * Connects a ChooseLocationDialog to its layout by looking up the location picker and confirm
 * button by id and storing them in the dialog's fields. unbind nulls them again.
 */
package cn.calvera.love.home.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.WheelPicker;

public class ChooseLocationDialog_ViewBinding implements Unbinder {
  private ChooseLocationDialog target;

  public ChooseLocationDialog_ViewBinding(ChooseLocationDialog target, View source) {
    this.target = target;

    target.locationChooser = Utils.findRequiredViewAsType(source, R.id.locationChooser, "field 'locationChooser'", WheelPicker.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    ChooseLocationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail fast with IllegalStateException.
    this.target = null;

    target.locationChooser = null;
    target.confirmBtn = null;
  }
}
