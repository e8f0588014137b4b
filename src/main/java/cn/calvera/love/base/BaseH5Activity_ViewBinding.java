/*
 * Binds the four view fields of BaseH5Activity by id, failing if any view is missing or of the
 * wrong type, and sets them back to null on unbind.
 */
package cn.calvera.love.base;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class BaseH5Activity_ViewBinding implements Unbinder {
  private BaseH5Activity target;

  public BaseH5Activity_ViewBinding(BaseH5Activity target) {
    // The one-argument form searches the activity's decor view, which holds the whole layout.
    this(target, target.getWindow().getDecorView());
  }

  public BaseH5Activity_ViewBinding(BaseH5Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name appears in that error.
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BaseH5Activity target = this.target;
    // target is nulled below, so a second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.webView = null;
    target.progressBar = null;
  }
}
