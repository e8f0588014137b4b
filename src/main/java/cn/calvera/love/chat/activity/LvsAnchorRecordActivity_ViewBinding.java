/*
 * Assigns LvsAnchorRecordActivity's four view fields from its layout by id, throwing if a required
 * view is missing, and nulls them again in unbind. No click listener is set here; the activity
 * wires closeBtn itself. The one-argument constructor searches the window's decor view, so the
 * layout must already be set.
 */
package cn.calvera.love.chat.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class LvsAnchorRecordActivity_ViewBinding implements Unbinder {
  private LvsAnchorRecordActivity target;

  @UiThread
  public LvsAnchorRecordActivity_ViewBinding(LvsAnchorRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LvsAnchorRecordActivity_ViewBinding(LvsAnchorRecordActivity target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LvsAnchorRecordActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
