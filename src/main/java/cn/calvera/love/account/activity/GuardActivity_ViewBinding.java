/*
 * Connects GuardActivity's annotated fields to views found in the activity's decor view, or in a
 * given root view. It routes clicks on the guard, close and rules buttons to onViewClicked through
 * debouncing listeners. unbind reverses the binding by clearing those fields and listeners.
 */
package cn.calvera.love.account.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class GuardActivity_ViewBinding implements Unbinder {
  private GuardActivity target;

  /**
   * Each of these holds a clicked view so unbind can remove its listener.
   */
  private View view7f090303;

  private View view7f0901ad;

  private View view7f09030a;

  @UiThread
  public GuardActivity_ViewBinding(GuardActivity target) {
    // Uses the window's decor view as the root, so every id is looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuardActivity_ViewBinding(final GuardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at bind time when an id is missing or has the wrong type.
    target.guardRecyclerView = Utils.findRequiredViewAsType(source, R.id.guardRecyclerView, "field 'guardRecyclerView'", RecyclerView.class);
    target.giftRecyclerView = Utils.findRequiredViewAsType(source, R.id.giftRecyclerView, "field 'giftRecyclerView'", RecyclerView.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_gift_num = Utils.findRequiredViewAsType(source, R.id.tv_gift_num, "field 'tv_gift_num'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.guardTime = Utils.findRequiredViewAsType(source, R.id.guardTime, "field 'guardTime'", TextView.class);
    // guardBtn is both a field and a click target, so it is found once and then cast to ImageView.
    view = Utils.findRequiredView(source, R.id.guardBtn, "field 'guardBtn' and method 'onViewClicked'");
    target.guardBtn = Utils.castView(view, R.id.guardBtn, "field 'guardBtn'", ImageView.class);
    view7f090303 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onViewClicked'");
    view7f0901ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guardProblem, "method 'onViewClicked'");
    view7f09030a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuardActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guardRecyclerView = null;
    target.giftRecyclerView = null;
    target.iv_avatar = null;
    target.tv_gift_num = null;
    target.tv_name = null;
    target.titleView = null;
    target.guardTime = null;
    target.guardBtn = null;

    // Removing listeners lets the views drop their references to the activity.
    view7f090303.setOnClickListener(null);
    view7f090303 = null;
    view7f0901ad.setOnClickListener(null);
    view7f0901ad = null;
    view7f09030a.setOnClickListener(null);
    view7f09030a = null;
  }
}
