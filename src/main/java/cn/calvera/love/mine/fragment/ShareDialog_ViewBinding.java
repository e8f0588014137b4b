/*
 * Attaches ShareDialog's three icons to the dialog. Each is found by id, cast to ImageView, stored
 * in its field and given a listener that forwards to Onclick, where the view id decides the
 * action. Each clickable view is also kept in a field of this object, so unbind can remove its
 * listener after the dialog's own fields are nulled.
 */
package cn.calvera.love.mine.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  /**
   * Holds the wechatImv view for unbind; the next two fields hold wechatCircleImv and closeBtn in
   * the same way.
   */
  private View view7f0907cb;

  private View view7f0907ca;

  private View view7f0901ad;

  public ShareDialog_ViewBinding(ShareDialog target, View source) {
    this.target = target;

    View view;
    // A missing id throws here, with the quoted description naming both the field and the method.
    view = Utils.findRequiredView(source, R.id.wechatImv, "field 'wechatImv' and method 'Onclick'");
    target.wechatImv = Utils.castView(view, R.id.wechatImv, "field 'wechatImv'", ImageView.class);
    view7f0907cb = view;
    // Debounced, so one quick double tap forwards a single click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechatCircleImv, "field 'wechatCircleImv' and method 'Onclick'");
    target.wechatCircleImv = Utils.castView(view, R.id.wechatCircleImv, "field 'wechatCircleImv'", ImageView.class);
    view7f0907ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'Onclick'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", ImageView.class);
    view7f0901ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ShareDialog target = this.target;
    // A second unbind throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wechatImv = null;
    target.wechatCircleImv = null;
    target.closeBtn = null;

    // Each listener captured the dialog, and removing all three releases those references.
    view7f0907cb.setOnClickListener(null);
    view7f0907cb = null;
    view7f0907ca.setOnClickListener(null);
    view7f0907ca = null;
    view7f0901ad.setOnClickListener(null);
    view7f0901ad = null;
  }
}
