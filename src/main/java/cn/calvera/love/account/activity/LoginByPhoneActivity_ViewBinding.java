/*
 * Finds the six views the phone login screen needs in the layout, assigns them to the activity's
 * package-visible fields, and nulls all six on unbind. The binding must be created before the
 * activity uses those fields; after unbind they are null, and a further unbind throws.
 */
package cn.calvera.love.account.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class LoginByPhoneActivity_ViewBinding implements Unbinder {
  private LoginByPhoneActivity target;

  @UiThread
  public LoginByPhoneActivity_ViewBinding(LoginByPhoneActivity target) {
    // Searches from the window's decor view, so the content view must already be set; the activity
    // calls bind right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginByPhoneActivity_ViewBinding(LoginByPhoneActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or, for the typed lookups, if the view has another
    // class. closeBtn only needs to be a View because it just receives a click listener.
    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field 'phoneEditText'", EditText.class);
    target.phoneCodeButton = Utils.findRequiredViewAsType(source, R.id.phoneCodeButton, "field 'phoneCodeButton'", TextView.class);
    target.codeEditText = Utils.findRequiredViewAsType(source, R.id.codeEditText, "field 'codeEditText'", EditText.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.loginBtn, "field 'loginBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginByPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.phoneEditText = null;
    target.phoneCodeButton = null;
    target.codeEditText = null;
    target.loginBtn = null;
  }
}
