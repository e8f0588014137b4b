/*
 * Binds the views of a screen with three selectable price rows into fields of BuyVipActivity, and
 * sends clicks on five of them (close, the three rows, confirm) to the activity's single onClick.
 * The constructor finds each view by id under a root view, casts it to the field's type and, for
 * clickable views, keeps it in a field so unbind can later detach its listener. unbind is meant to
 * be called once after binding; it nulls the activity's fields and removes all five listeners.
 */
package cn.calvera.love.mine.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class BuyVipActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private BuyVipActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the other four view fields play the
   * same role for their views.
   */
  private View view7f0901ad;

  private View view7f0907b1;

  private View view7f0907b2;

  private View view7f0907b3;

  private View view7f0901d0;

  public BuyVipActivity_ViewBinding(BuyVipActivity target) {
    // Uses the window's decor view as the root, so the ids are looked up in the activity's whole
    // window and the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BuyVipActivity_ViewBinding(final BuyVipActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onClick'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    view7f0901ad = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // released on the main thread, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners pass the tapped view, so onClick must tell them apart by its id.
        target.onClick(p0);
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    // Bound as a plain View, so no cast is done.
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
    target.vipPriceTv1 = Utils.findRequiredViewAsType(source, R.id.vipPriceTv1, "field 'vipPriceTv1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vip1Lay, "field 'vip1Lay' and method 'onClick'");
    target.vip1Lay = Utils.castView(view, R.id.vip1Lay, "field 'vip1Lay'", LinearLayout.class);
    view7f0907b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recommondImv = Utils.findRequiredViewAsType(source, R.id.recommondImv, "field 'recommondImv'", ImageView.class);
    target.vipPriceTv2 = Utils.findRequiredViewAsType(source, R.id.vipPriceTv2, "field 'vipPriceTv2'", TextView.class);
    target.originPriceTv = Utils.findRequiredViewAsType(source, R.id.originPriceTv, "field 'originPriceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vip2Lay, "field 'vip2Lay' and method 'onClick'");
    target.vip2Lay = Utils.castView(view, R.id.vip2Lay, "field 'vip2Lay'", LinearLayout.class);
    view7f0907b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vipPriceTv3 = Utils.findRequiredViewAsType(source, R.id.vipPriceTv3, "field 'vipPriceTv3'", TextView.class);
    target.originPriceTv2 = Utils.findRequiredViewAsType(source, R.id.originPriceTv2, "field 'originPriceTv2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vip3Lay, "field 'vip3Lay' and method 'onClick'");
    target.vip3Lay = Utils.castView(view, R.id.vip3Lay, "field 'vip3Lay'", LinearLayout.class);
    view7f0907b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
    view7f0901d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BuyVipActivity target = this.target;
    // A second unbind, or one after clearing, fails here instead of running the null writes again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.sepLineView = null;
    target.vipPriceTv1 = null;
    target.vip1Lay = null;
    target.recommondImv = null;
    target.vipPriceTv2 = null;
    target.originPriceTv = null;
    target.vip2Lay = null;
    target.vipPriceTv3 = null;
    target.originPriceTv2 = null;
    target.vip3Lay = null;
    target.confirmBtn = null;

    // Removing the listeners drops the anonymous classes, which capture target, so the views no
    // longer reference the activity.
    view7f0901ad.setOnClickListener(null);
    view7f0901ad = null;
    view7f0907b1.setOnClickListener(null);
    view7f0907b1 = null;
    view7f0907b2.setOnClickListener(null);
    view7f0907b2 = null;
    view7f0907b3.setOnClickListener(null);
    view7f0907b3 = null;
    view7f0901d0.setOnClickListener(null);
    view7f0901d0 = null;
  }
}
