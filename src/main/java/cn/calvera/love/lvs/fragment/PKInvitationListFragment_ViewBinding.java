/*
 * Binds the invitation list dialog's four views to the fragment's fields by id and type, throwing
 * at bind time if the layout lacks one or its type differs. unbind clears the fields again and
 * fails if called twice.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class PKInvitationListFragment_ViewBinding implements Unbinder {
  private PKInvitationListFragment target;

  public PKInvitationListFragment_ViewBinding(PKInvitationListFragment target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PKInvitationListFragment target = this.target;
    // target is checked and then cleared here, so a second unbind throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.emptyLay = null;
    target.recycleView = null;
  }
}
