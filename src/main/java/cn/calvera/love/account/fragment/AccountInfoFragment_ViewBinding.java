/*
 * Connects AccountInfoFragment's annotated fields to the views of its inflated layout, and its
 * ll_guard_all method to a click. ButterKnife.bind constructs this class by name. The constructor
 * looks up each view by id in the source view and assigns it to the fragment. unbind reverses
 * this, clearing the fields and the click listener. The constructor must run before unbind, and
 * unbind may run only once.
 */
package cn.calvera.love.account.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class AccountInfoFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and a second unbind detects that.
   */
  private AccountInfoFragment target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View view7f0903f9;

  @UiThread
  public AccountInfoFragment_ViewBinding(final AccountInfoFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error quoting the field description if the id is missing from the
    // layout or the view has the wrong type. A layout that drops one of these ids therefore breaks
    // at bind time rather than later with a null field.
    target.accountTagView = Utils.findRequiredViewAsType(source, R.id.accountTagView, "field 'accountTagView'", RecyclerView.class);
    target.tv_tg_title = Utils.findRequiredViewAsType(source, R.id.tv_tg_title, "field 'tv_tg_title'", TextView.class);
    target.tv_chat_group_title = Utils.findRequiredViewAsType(source, R.id.tv_chat_group_title, "field 'tv_chat_group_title'", TextView.class);
    target.ll_tags = Utils.findRequiredView(source, R.id.ll_tags, "field 'll_tags'");
    target.ll_detail_info = Utils.findRequiredView(source, R.id.ll_detail_info, "field 'll_detail_info'");
    target.ll_condition = Utils.findRequiredView(source, R.id.ll_condition, "field 'll_condition'");
    target.ll_chat_group = Utils.findRequiredView(source, R.id.ll_chat_group, "field 'll_chat_group'");
    target.ll_guard = Utils.findRequiredView(source, R.id.ll_guard, "field 'll_guard'");
    target.tv_detail_height = Utils.findRequiredViewAsType(source, R.id.tv_detail_height, "field 'tv_detail_height'", TextView.class);
    target.tv_detail_income = Utils.findRequiredViewAsType(source, R.id.tv_detail_income, "field 'tv_detail_income'", TextView.class);
    target.tv_detail_marital_status = Utils.findRequiredViewAsType(source, R.id.tv_detail_marital_status, "field 'tv_detail_marital_status'", TextView.class);
    target.tv_detail_education = Utils.findRequiredViewAsType(source, R.id.tv_detail_education, "field 'tv_detail_education'", TextView.class);
    target.tv_condition = Utils.findRequiredViewAsType(source, R.id.tv_condition, "field 'tv_condition'", TextView.class);
    target.chatGroupView = Utils.findRequiredViewAsType(source, R.id.chatGroupView, "field 'chatGroupView'", RecyclerView.class);
    target.recyclerView_guard = Utils.findRequiredViewAsType(source, R.id.recyclerView_guard, "field 'recyclerView_guard'", RecyclerView.class);
    target.descLayout = Utils.findRequiredView(source, R.id.descLayout, "field 'descLayout'");
    target.descView = Utils.findRequiredViewAsType(source, R.id.descView, "field 'descView'", TextView.class);
    // The description names a method because this view only carries a click and is not stored in a
    // fragment field.
    view = Utils.findRequiredView(source, R.id.ll_guard_all, "method 'll_guard_all'");
    view7f0903f9 = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // processed on the main thread, so a fast double tap opens GuardActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_guard_all();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local and nulling the field first makes a second call throw instead of
    // clearing twice.
    AccountInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be collected even while the fragment
    // instance lives on.
    target.accountTagView = null;
    target.tv_tg_title = null;
    target.tv_chat_group_title = null;
    target.ll_tags = null;
    target.ll_detail_info = null;
    target.ll_condition = null;
    target.ll_chat_group = null;
    target.ll_guard = null;
    target.tv_detail_height = null;
    target.tv_detail_income = null;
    target.tv_detail_marital_status = null;
    target.tv_detail_education = null;
    target.tv_condition = null;
    target.chatGroupView = null;
    target.recyclerView_guard = null;
    target.descLayout = null;
    target.descView = null;

    // The anonymous listener holds the fragment, so removing it drops that reference from the
    // view.
    view7f0903f9.setOnClickListener(null);
    view7f0903f9 = null;
  }
}
