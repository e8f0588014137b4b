/*
 * Binds the contribution dialog's views and routes taps on the two tab views to the fragment's
 * onClick. The constructor looks up each id, casts it to the field type and throws if it is
 * missing or of another type. The two clickable views are also stored here so that unbind can
 * detach their listeners. unbind nulls the fragment's fields, removes both click listeners, then
 * drops its own references, and throws if called a second time.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class PkContributionFragment_ViewBinding implements Unbinder {
  private PkContributionFragment target;

  /**
   * Kept apart from the fragment's field because unbind nulls that field before removing the
   * listener.
   */
  private View ourContributionView;

  private View otherContributionView;

  public PkContributionFragment_ViewBinding(final PkContributionFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ourContributionView, "field 'ourContributionView' and method 'onClick'");
    target.ourContributionView = Utils.castView(view, R.id.ourContributionView, "field 'ourContributionView'", TextView.class);
    ourContributionView = view;
    // DebouncingOnClickListener collapses repeated taps that arrive in quick succession into one
    // call to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.otherContributionView, "field 'otherContributionView' and method 'onClick'");
    target.otherContributionView = Utils.castView(view, R.id.otherContributionView, "field 'otherContributionView'", TextView.class);
    otherContributionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.emptyTv, "field 'emptyTv'", TextView.class);
    target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PkContributionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ourContributionView = null;
    target.otherContributionView = null;
    target.emptyTv = null;
    target.emptyLay = null;
    target.recycleView = null;

    // Listeners are removed after the fragment fields are cleared, through the references saved in
    // the constructor.
    ourContributionView.setOnClickListener(null);
    ourContributionView = null;
    otherContributionView.setOnClickListener(null);
    otherContributionView = null;
  }
}
