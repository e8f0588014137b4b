/*
 * Binds nine view fields of VisitorActivity by resource id under a root view and nulls them on
 * unbind. The one-argument constructor uses the window's decor view, so binding must follow
 * setContentView. Each lookup throws an exception naming the field if its id is missing, and typed
 * lookups also check the view's class. unbind clears the target reference first, so calling it
 * twice throws.
 */
package cn.calvera.love.chat.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VisitorActivity_ViewBinding implements Unbinder {
  private VisitorActivity target;

  public VisitorActivity_ViewBinding(VisitorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VisitorActivity_ViewBinding(VisitorActivity target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // dimView, vipBtn and sepLineView are bound as plain Views, so only their presence in the
    // layout is checked.
    target.dimView = Utils.findRequiredView(source, R.id.dimView, "field 'dimView'");
    target.vipBtn = Utils.findRequiredView(source, R.id.vipBtn, "field 'vipBtn'");
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
    target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Taking the target into a local and nulling the field before clearing the views makes a
    // second unbind fail at the null check.
    VisitorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.dimView = null;
    target.vipBtn = null;
    target.rightTxtView = null;
    target.sepLineView = null;
    target.emptyLay = null;
  }
}
