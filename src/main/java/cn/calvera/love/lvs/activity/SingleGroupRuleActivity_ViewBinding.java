/*
 * Connects SingleGroupRuleActivity's titleView to the view with that id and makes closeBtn call
 * onViewClicked. It keeps the button so unbind can detach its listener.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class SingleGroupRuleActivity_ViewBinding implements Unbinder {
  private SingleGroupRuleActivity target;

  private View view7f0901ad;

  public SingleGroupRuleActivity_ViewBinding(SingleGroupRuleActivity target) {
    // Takes views from the window's decor view, so it must run after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public SingleGroupRuleActivity_ViewBinding(final SingleGroupRuleActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onViewClicked'");
    view7f0901ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SingleGroupRuleActivity target = this.target;
    // A second unbind throws because target is nulled on the first call. Removing the listener
    // leaves the button with no reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;

    view7f0901ad.setOnClickListener(null);
    view7f0901ad = null;
  }
}
