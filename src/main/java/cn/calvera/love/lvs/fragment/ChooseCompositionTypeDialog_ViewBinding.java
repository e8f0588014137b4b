/*
 * Binds the four clickable layouts of ChooseCompositionTypeDialog to its fields and sends their
 * clicks to onViewClicked; unbind undoes both. Each view is looked up once and cast to
 * RelativeLayout for the dialog field. It is also kept in a field of this class, so its listener
 * can be removed later. It then gets a DebouncingOnClickListener that forwards the tapped view.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class ChooseCompositionTypeDialog_ViewBinding implements Unbinder {
  private ChooseCompositionTypeDialog target;

  /**
   * These references outlive the nulled dialog fields, so unbind can still detach each listener.
   */
  private View view7f0906cb;

  private View view7f090461;

  private View view7f09016a;

  private View view7f0901cb;

  public ChooseCompositionTypeDialog_ViewBinding(ChooseCompositionTypeDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is not found; castView fails if
    // the view is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.standardLay, "field 'standardLay' and method 'onViewClicked'");
    target.standardLay = Utils.castView(view, R.id.standardLay, "field 'standardLay'", RelativeLayout.class);
    view7f0906cb = view;
    // Debouncing ignores clicks that come before the previous one has settled, so a quick double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passes the tapped view so onViewClicked can switch on its id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.moonLay, "field 'moonLay' and method 'onViewClicked'");
    target.moonLay = Utils.castView(view, R.id.moonLay, "field 'moonLay'", RelativeLayout.class);
    view7f090461 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.centerLay, "field 'centerLay' and method 'onViewClicked'");
    target.centerLay = Utils.castView(view, R.id.centerLay, "field 'centerLay'", RelativeLayout.class);
    view7f09016a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.compositionTypeClose, "field 'compositionTypeClose' and method 'onViewClicked'");
    target.compositionTypeClose = Utils.castView(view, R.id.compositionTypeClose, "field 'compositionTypeClose'", RelativeLayout.class);
    view7f0901cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseCompositionTypeDialog target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.standardLay = null;
    target.moonLay = null;
    target.centerLay = null;
    target.compositionTypeClose = null;

    // Removes each click listener, so the views no longer hold listeners that call into the
    // dialog.
    view7f0906cb.setOnClickListener(null);
    view7f0906cb = null;
    view7f090461.setOnClickListener(null);
    view7f090461 = null;
    view7f09016a.setOnClickListener(null);
    view7f09016a = null;
    view7f0901cb.setOnClickListener(null);
    view7f0901cb = null;
  }
}
