/*
 * Connects IncomeRecordActivity's view fields to views found by id under a root view, sends
 * closeBtn clicks through a debouncing listener to the activity's onClick, and clears all of it in
 * unbind. The one-argument constructor uses the window's decor view as the root. Only closeBtn is
 * kept in a field of its own, because it is the one view given a listener that unbind must later
 * remove.
 */
package cn.calvera.love.mine.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class IncomeRecordActivity_ViewBinding implements Unbinder {
  private IncomeRecordActivity target;

  /**
   * The close button is kept so unbind can detach its click listener after target.closeBtn is
   * nulled.
   */
  private View view7f0901ad;

  public IncomeRecordActivity_ViewBinding(IncomeRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IncomeRecordActivity_ViewBinding(final IncomeRecordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onClick'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    view7f0901ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
    target.incomeRcv = Utils.findRequiredViewAsType(source, R.id.incomeRcv, "field 'incomeRcv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    IncomeRecordActivity target = this.target;
    // Bindings can be cleared only once, and a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.emptyLay = null;
    target.incomeRcv = null;
    target.refreshLayout = null;

    view7f0901ad.setOnClickListener(null);
    view7f0901ad = null;
  }
}
