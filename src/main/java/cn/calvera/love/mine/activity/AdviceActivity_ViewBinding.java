/*
 * Connects AdviceActivity's five view fields to the views with matching ids under a root view, and
 * clears them again on unbind. Every lookup is required, so a missing id or a view of the wrong
 * type fails during construction with a message naming the field.
 */
package cn.calvera.love.mine.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

public class AdviceActivity_ViewBinding implements Unbinder {
  private AdviceActivity target;

  public AdviceActivity_ViewBinding(AdviceActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AdviceActivity_ViewBinding(AdviceActivity target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    // accountStatusView is declared as a plain View, so it needs no cast.
    target.accountStatusView = Utils.findRequiredView(source, R.id.accountStatusView, "field 'accountStatusView'");
    target.moreBtn = Utils.findRequiredViewAsType(source, R.id.moreBtn, "field 'moreBtn'", FrameLayout.class);
    target.chatLayout = Utils.findRequiredViewAsType(source, R.id.chatLayout, "field 'chatLayout'", ChatLayout.class);
  }

  @Override
  public void unbind() {
    AdviceActivity target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.accountStatusView = null;
    target.moreBtn = null;
    target.chatLayout = null;
  }
}
