/*
 * Binds FriendApplyActivity's header, empty-state layout, list and refresh container fields to the
 * views with matching ids under a root view, and nulls them again on unbind. The single-argument
 * constructor takes the window's decor view as root, so the layout must be inflated first. Typed
 * lookups check each view's class, so closeBtn must be a FrameLayout here, while sepLineView is
 * taken as a plain View.
 */
package cn.calvera.love.chat.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FriendApplyActivity_ViewBinding implements Unbinder {
  private FriendApplyActivity target;

  @UiThread
  public FriendApplyActivity_ViewBinding(FriendApplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendApplyActivity_ViewBinding(FriendApplyActivity target, View source) {
    // Kept so unbind can clear exactly the fields set here.
    this.target = target;

    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
    target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
    target.applyRcv = Utils.findRequiredViewAsType(source, R.id.applyRcv, "field 'applyRcv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FriendApplyActivity target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.sepLineView = null;
    target.emptyLay = null;
    target.applyRcv = null;
    target.refreshLayout = null;
  }
}
