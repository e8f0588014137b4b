/*
 * Wires seven view fields of a PostRemindListActivity to views found by resource id under a root
 * view, and clears them again on unbind. The one-argument constructor uses the activity window's
 * decor view as that root, so it must run after the content view is set. unbind works once; a
 * second call throws because the target reference was already dropped.
 */
package cn.calvera.love.chat.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PostRemindListActivity_ViewBinding implements Unbinder {
  private PostRemindListActivity target;

  /**
   * Delegates to the two-argument constructor with the decor view, so every id is searched across
   * the whole window.
   */
  public PostRemindListActivity_ViewBinding(PostRemindListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PostRemindListActivity_ViewBinding(PostRemindListActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing, and the typed
    // variants also check the view's class, so a layout mismatch shows up at bind time instead of
    // as a later null.
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    // sepLineView is bound as a plain View, so only its presence is checked, not its class.
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
    target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
    target.postRcv = Utils.findRequiredViewAsType(source, R.id.postRcv, "field 'postRcv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // Copying the target to a local and nulling the field first makes any repeated unbind hit the
    // null check and throw.
    PostRemindListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.sepLineView = null;
    target.emptyLay = null;
    target.postRcv = null;
    target.refreshLayout = null;
  }
}
