/*
 * Connects AnchorTaskActivity's annotated fields to views found by id and routes close-button
 * clicks to its onclick. The constructor fills all eight view fields and keeps the close button so
 * unbind can detach its listener later. unbind nulls every field and can succeed only once.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class AnchorTaskActivity_ViewBinding implements Unbinder {
  private AnchorTaskActivity target;

  private View closeBtnView;

  /**
   * Uses the window's decor view as the search root, so setContentView must already have run.
   */
  public AnchorTaskActivity_ViewBinding(AnchorTaskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AnchorTaskActivity_ViewBinding(final AnchorTaskActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the layout has no view with this id, and the message names the field and method.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onclick'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    closeBtnView = view;
    // The debouncing listener keeps rapid repeat taps from reaching onclick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onclick(clicked);
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    target.completeStatusTxtView = Utils.findRequiredViewAsType(source, R.id.completeStatusTxtView, "field 'completeStatusTxtView'", TextView.class);
    target.timeBar = Utils.findRequiredViewAsType(source, R.id.timeBar, "field 'timeBar'", SeekBar.class);
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tipTv, "field 'tipTv'", TextView.class);
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv, "field 'statusTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AnchorTaskActivity target = this.target;
    // Clearing target first makes any second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.completeStatusTxtView = null;
    target.timeBar = null;
    target.tipTv = null;
    target.sepLineView = null;
    target.statusTv = null;

    // Removing the listener drops the view's reference back to the activity.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
