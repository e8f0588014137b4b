/*
 * Binds GroupMemberActivity's fields to its layout views by id and routes clicks on closeBtn to
 * the activity's onClick. unbind clears those fields and detaches the listener, and may be called
 * only once.
 */
package cn.calvera.love.chat.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class GroupMemberActivity_ViewBinding implements Unbinder {
  private GroupMemberActivity target;

  /**
   * The one view with a listener, kept so unbind can detach it after the activity's closeBtn field
   * is nulled.
   */
  private View view7f0901ad;

  public GroupMemberActivity_ViewBinding(GroupMemberActivity target) {
    // Searches from the decor view, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  public GroupMemberActivity_ViewBinding(final GroupMemberActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onClick'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    view7f0901ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    // sepLineView is declared as a plain View, so findRequiredView is used without a type check.
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancelView, "field 'cancelView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Every lookup is required: a missing id or a wrong type throws at bind time with a message
    // naming the field.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    GroupMemberActivity target = this.target;
    // A second call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.sepLineView = null;
    target.searchView = null;
    target.cancelView = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    view7f0901ad.setOnClickListener(null);
    view7f0901ad = null;
  }
}
