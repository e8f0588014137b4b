/*
 * Binds the activity's wechatBtn field to its view in the layout and nulls it on unbind; unbinding
 * twice throws.
 */
package cn.calvera.love.account.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Kept as a plain View with no type check; the lookup throws if the id is absent from the
    // layout.
    target.wechatBtn = Utils.findRequiredView(source, R.id.wechatBtn, "field 'wechatBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wechatBtn = null;
  }
}
