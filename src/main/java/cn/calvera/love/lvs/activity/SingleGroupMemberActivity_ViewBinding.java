/*
 * Wires SingleGroupMemberActivity's three view fields to views found by id under a source view,
 * sends taps on closeBtn to onViewClicked, and undoes both in unbind.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class SingleGroupMemberActivity_ViewBinding implements Unbinder {
  private SingleGroupMemberActivity target;

  private View view7f0901ad;

  /**
   * Uses the window's decor view as the source, so it only works after setContentView has inflated
   * the layout.
   */
  public SingleGroupMemberActivity_ViewBinding(SingleGroupMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SingleGroupMemberActivity_ViewBinding(final SingleGroupMemberActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.singleMemberNum = Utils.findRequiredViewAsType(source, R.id.singleMemberNum, "field 'singleMemberNum'", TextView.class);
    target.singleMemberRv = Utils.findRequiredViewAsType(source, R.id.singleMemberRv, "field 'singleMemberRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onViewClicked'");
    view7f0901ad = view;
    // The debouncing listener drops a repeat tap that arrives in quick succession, so finish is
    // not triggered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SingleGroupMemberActivity target = this.target;
    // Because target is cleared first, any second unbind call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.singleMemberNum = null;
    target.singleMemberRv = null;

    view7f0901ad.setOnClickListener(null);
    view7f0901ad = null;
  }
}
