/*
 * Binds AccountTrendsFragment's list, empty layout and refresh layout to their views by id when
 * ButterKnife.bind constructs this class, and clears them again in unbind. A lookup fails with an
 * error naming the field if the layout lacks the id. unbind throws if it is called a second time.
 */
package cn.calvera.love.account.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AccountTrendsFragment_ViewBinding implements Unbinder {
  private AccountTrendsFragment target;

  @UiThread
  public AccountTrendsFragment_ViewBinding(AccountTrendsFragment target, View source) {
    this.target = target;

    target.trendsRecyclerView = Utils.findRequiredViewAsType(source, R.id.trendsRecyclerView, "field 'trendsRecyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredView(source, R.id.emptyLayout, "field 'emptyLayout'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountTrendsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a repeated unbind is rejected.
    this.target = null;

    target.trendsRecyclerView = null;
    target.emptyLayout = null;
    target.refreshLayout = null;
  }
}
