/*
 * Connects the activity's six view fields to views found by id in a given root, which defaults to
 * the window's decor view, and clears them again on unbind. Each lookup is a required lookup, so a
 * missing view or a view of the wrong type fails at bind time.
 */
package cn.calvera.love.base;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class RecommendGuestH5Activity_ViewBinding implements Unbinder {
  private RecommendGuestH5Activity target;

  public RecommendGuestH5Activity_ViewBinding(RecommendGuestH5Activity target) {
    // With no root given, it searches the whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public RecommendGuestH5Activity_ViewBinding(RecommendGuestH5Activity target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    // No type is requested here because the field is a plain View.
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.viewBtn = Utils.findRequiredViewAsType(source, R.id.viewBtn, "field 'viewBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    RecommendGuestH5Activity target = this.target;
    // A second unbind call throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.sepLineView = null;
    target.webView = null;
    target.viewBtn = null;
  }
}
