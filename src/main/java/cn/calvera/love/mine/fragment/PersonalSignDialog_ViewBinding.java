/*
 * Binds PersonalSignDialog's signEt and its confirmBtn layout from the inflated view and sends
 * confirmBtn clicks to the dialog's onClick. unbind nulls the fields and removes the listener.
 */
package cn.calvera.love.mine.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class PersonalSignDialog_ViewBinding implements Unbinder {
  private PersonalSignDialog target;

  private View view7f0901d0;

  public PersonalSignDialog_ViewBinding(PersonalSignDialog target, View source) {
    this.target = target;

    View view;
    target.signEt = Utils.findRequiredViewAsType(source, R.id.signEt, "field 'signEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClick'");
    // The view found above is cast to LinearLayout, so the layout has to declare confirmBtn as
    // that type or binding throws.
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", LinearLayout.class);
    view7f0901d0 = view;
    // The debouncing listener drops quick repeated taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PersonalSignDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signEt = null;
    target.confirmBtn = null;

    // Removing the listener drops the listener's captured reference to the dialog.
    view7f0901d0.setOnClickListener(null);
    view7f0901d0 = null;
  }
}
