/*
 * Binds ChatActivity's header and ChatLayout fields to the views with matching ids under a root
 * view, and clears them on unbind. The one-argument constructor uses the window's decor view as
 * root, so the content view must already be set. Every lookup is required, so a missing id, or a
 * titleView or chatLayout of the wrong class, throws at bind time.
 */
package cn.calvera.love.chat.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.accountStatusView = Utils.findRequiredView(source, R.id.accountStatusView, "field 'accountStatusView'");
    target.moreBtn = Utils.findRequiredView(source, R.id.moreBtn, "field 'moreBtn'");
    target.chatLayout = Utils.findRequiredViewAsType(source, R.id.chatLayout, "field 'chatLayout'", ChatLayout.class);
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // unbind works once; a second call throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.accountStatusView = null;
    target.moreBtn = null;
    target.chatLayout = null;
  }
}
