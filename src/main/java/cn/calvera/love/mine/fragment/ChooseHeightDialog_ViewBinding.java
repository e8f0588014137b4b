/*
 * Binds a ChooseHeightDialog to its layout. The constructor looks up the height wheel and the
 * confirm button by id, stores them in the dialog, and sends debounced confirm clicks to the
 * dialog's onClick. unbind, which is allowed once, reverses all three steps.
 */
package cn.calvera.love.mine.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.WheelPicker;

public class ChooseHeightDialog_ViewBinding implements Unbinder {
  private ChooseHeightDialog target;

  /**
   * Kept so the click listener, which references the dialog, can be removed in unbind.
   */
  private View view2131296720;

  @UiThread
  public ChooseHeightDialog_ViewBinding(final ChooseHeightDialog target, View source) {
    this.target = target;

    View view;
    target.heightChooser = Utils.findRequiredViewAsType(source, R.id.heightChooser, "field 'heightChooser'", WheelPicker.class);
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
    view2131296720 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {

    ChooseHeightDialog target = this.target;
    // Guards against a second unbind, which would find target already null.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.heightChooser = null;
    target.confirmBtn = null;

    view2131296720.setOnClickListener(null);
    view2131296720 = null;
  }
}
