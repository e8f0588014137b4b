/*
 * Connects ChooseProfessionDialog to its inflated layout. ButterKnife.bind in the dialog creates
 * this object, whose constructor finds professionChooser and confirmBtn by id, casts each to its
 * field type and routes confirmBtn clicks to the dialog's onClick. unbind reverses all of it.
 */
package cn.calvera.love.mine.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.WheelPicker;

public class ChooseProfessionDialog_ViewBinding implements Unbinder {
  private ChooseProfessionDialog target;

  private View view7f0901d0;

  public ChooseProfessionDialog_ViewBinding(ChooseProfessionDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the id or the view has a different type, and names the field in
    // the message.
    target.professionChooser = Utils.findRequiredViewAsType(source, R.id.professionChooser, "field 'professionChooser'", WheelPicker.class);
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
    view7f0901d0 = view;
    // The debouncing listener drops quick repeat clicks, so one double tap does not send the
    // callback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseProfessionDialog target = this.target;
    // A second unbind call fails here instead of writing to fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.professionChooser = null;
    target.confirmBtn = null;

    // The anonymous listener captured the dialog, so clearing it means the view no longer refers
    // to the dialog.
    view7f0901d0.setOnClickListener(null);
    view7f0901d0 = null;
  }
}
