/*
 * Assigns the four view fields of SystemNotificationActivity from a root view by resource id and
 * nulls them on unbind. The one-argument constructor searches the activity's decor view, so the
 * content view must already be set; a second unbind throws.
 */
package cn.calvera.love.chat.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SystemNotificationActivity_ViewBinding implements Unbinder {
  private SystemNotificationActivity target;

  public SystemNotificationActivity_ViewBinding(SystemNotificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SystemNotificationActivity_ViewBinding(SystemNotificationActivity target, View source) {
    this.target = target;

    // closeBtn is bound as a plain View, matching its field type, so only its presence is checked.
    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target reference is cleared before the fields so any later unbind sees null and throws.
    SystemNotificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
