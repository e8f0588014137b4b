/*
 * Fills AuthH5Activity's four view fields by id from a root view, the window's decor view by
 * default, and nulls them again on unbind. findRequiredViewAsType fails when a view is missing or
 * has another type, naming the field in its message.
 */
package cn.calvera.love.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import wendu.dsbridge.DWebView;

public class AuthH5Activity_ViewBinding implements Unbinder {
  private AuthH5Activity target;

  public AuthH5Activity_ViewBinding(AuthH5Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AuthH5Activity_ViewBinding(AuthH5Activity target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", DWebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AuthH5Activity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.webView = null;
    target.progressBar = null;
  }
}
