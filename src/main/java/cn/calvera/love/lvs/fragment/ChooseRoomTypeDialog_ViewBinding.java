/*
 * Connects a ChooseRoomTypeDialog's view fields to views found under a root view, and sends clicks
 * on seven layouts to the dialog's onclick method. The constructor runs first. It looks up every
 * field by resource id, stores each clickable layout a second time in this object, and attaches a
 * listener to it. unbind runs once afterwards. It nulls every field on the dialog and detaches the
 * seven listeners through the views kept here. A second unbind call throws.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

/**
 * Implements ButterKnife's Unbinder. target stays set from construction until unbind, and the
 * seven View fields keep the clickable layouts reachable after the dialog's own fields have been
 * nulled.
 */
public class ChooseRoomTypeDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and never set again; unbind treats null as "already cleared" and throws.
   */
  private ChooseRoomTypeDialog target;

  /**
   * Held as a plain View, separate from target.liveLay, because unbind nulls the dialog fields
   * before it removes listeners and still needs this reference.
   */
  private View liveLayView;

  private View vipLayView;

  private View lvsPublicFeeLayView;

  private View lvsPrivateFeeLayView;

  private View threePublicFeeLayView;

  private View threePrivateFeeLayView;

  private View sevenPublicFeeLayView;

  /**
   * Every lookup is required: a missing id or a view of the wrong class fails with an exception
   * whose message includes the quoted field description, so the layout must contain all ids used
   * here.
   */
  public ChooseRoomTypeDialog_ViewBinding(ChooseRoomTypeDialog target, View source) {
    this.target = target;

    View view;
    target.liveTx1 = Utils.findRequiredViewAsType(source, R.id.liveTx1, "field 'liveTx1'", TextView.class);
    target.liveTx2 = Utils.findRequiredViewAsType(source, R.id.liveTx2, "field 'liveTx2'", TextView.class);
    // Found once as a plain View and then cast, so the same instance serves as the dialog field,
    // the saved reference and the listener host.
    view = Utils.findRequiredView(source, R.id.liveLay, "field 'liveLay' and method 'onclick'");
    target.liveLay = Utils.castView(view, R.id.liveLay, "field 'liveLay'", LinearLayout.class);
    liveLayView = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the earlier one
    // has been handled, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven clickable layouts call the same onclick and pass the clicked view, so the
        // dialog must tell them apart by the view's id.
        target.onclick(p0);
      }
    });
    target.privateTx1 = Utils.findRequiredViewAsType(source, R.id.privateTx1, "field 'privateTx1'", TextView.class);
    target.privateTx2 = Utils.findRequiredViewAsType(source, R.id.privateTx2, "field 'privateTx2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vipLay, "field 'vipLay' and method 'onclick'");
    target.vipLay = Utils.castView(view, R.id.vipLay, "field 'vipLay'", LinearLayout.class);
    vipLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The fields from here through the fee text views are bound without listeners; only the
    // layouts saved in this object's View fields receive clicks.
    target.liveTitle = Utils.findRequiredViewAsType(source, R.id.liveTitle, "field 'liveTitle'", TextView.class);
    target.liveIv1 = Utils.findRequiredViewAsType(source, R.id.liveIv1, "field 'liveIv1'", ImageView.class);
    target.privateIv1 = Utils.findRequiredViewAsType(source, R.id.privateIv1, "field 'privateIv1'", ImageView.class);
    target.audioLay = Utils.findRequiredViewAsType(source, R.id.audioLay, "field 'audioLay'", LinearLayout.class);
    target.lvsPublicFeeTv = Utils.findRequiredViewAsType(source, R.id.lvsPublicFeeTv, "field 'lvsPublicFeeTv'", TextView.class);
    target.lvsPrivateFeeTv = Utils.findRequiredViewAsType(source, R.id.lvsPrivateFeeTv, "field 'lvsPrivateFeeTv'", TextView.class);
    target.threePublicFeeTv = Utils.findRequiredViewAsType(source, R.id.threePublicFeeTv, "field 'threePublicFeeTv'", TextView.class);
    target.threePrivateFeeTv = Utils.findRequiredViewAsType(source, R.id.threePrivateFeeTv, "field 'threePrivateFeeTv'", TextView.class);
    target.sevenPublicFeeTv = Utils.findRequiredViewAsType(source, R.id.sevenPublicFeeTv, "field 'sevenPublicFeeTv'", TextView.class);
    target.videoLay = Utils.findRequiredViewAsType(source, R.id.videoLay, "field 'videoLay'", LinearLayout.class);
    // The five fee layouts follow the same find, cast, save and listen steps as liveLay and
    // vipLay.
    view = Utils.findRequiredView(source, R.id.lvsPublicFeeLay, "field 'lvsPublicFeeLay' and method 'onclick'");
    target.lvsPublicFeeLay = Utils.castView(view, R.id.lvsPublicFeeLay, "field 'lvsPublicFeeLay'", LinearLayout.class);
    lvsPublicFeeLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lvsPrivateFeeLay, "field 'lvsPrivateFeeLay' and method 'onclick'");
    target.lvsPrivateFeeLay = Utils.castView(view, R.id.lvsPrivateFeeLay, "field 'lvsPrivateFeeLay'", LinearLayout.class);
    lvsPrivateFeeLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.threePublicFeeLay, "field 'threePublicFeeLay' and method 'onclick'");
    target.threePublicFeeLay = Utils.castView(view, R.id.threePublicFeeLay, "field 'threePublicFeeLay'", LinearLayout.class);
    threePublicFeeLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.threePrivateFeeLay, "field 'threePrivateFeeLay' and method 'onclick'");
    target.threePrivateFeeLay = Utils.castView(view, R.id.threePrivateFeeLay, "field 'threePrivateFeeLay'", LinearLayout.class);
    threePrivateFeeLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sevenPublicFeeLay, "field 'sevenPublicFeeLay' and method 'onclick'");
    target.sevenPublicFeeLay = Utils.castView(view, R.id.sevenPublicFeeLay, "field 'sevenPublicFeeLay'", LinearLayout.class);
    sevenPublicFeeLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // Title and audio fee text views come last; binding order has no effect because each lookup is
    // independent.
    target.lvsPublicTitleTv = Utils.findRequiredViewAsType(source, R.id.lvsPublicTitleTv, "field 'lvsPublicTitleTv'", TextView.class);
    target.lvsPrivateTitleTv = Utils.findRequiredViewAsType(source, R.id.lvsPrivateTitleTv, "field 'lvsPrivateTitleTv'", TextView.class);
    target.threePublicTitleTv = Utils.findRequiredViewAsType(source, R.id.threePublicTitleTv, "field 'threePublicTitleTv'", TextView.class);
    target.threePrivateTitleTv = Utils.findRequiredViewAsType(source, R.id.threePrivateTitleTv, "field 'threePrivateTitleTv'", TextView.class);
    target.sevenPublicTitleTv = Utils.findRequiredViewAsType(source, R.id.sevenPublicTitleTv, "field 'sevenPublicTitleTv'", TextView.class);
    target.audioPublicFeeTv = Utils.findRequiredViewAsType(source, R.id.audioPublicFeeTv, "field 'audioPublicFeeTv'", TextView.class);
    target.audioPrivateFeeTv = Utils.findRequiredViewAsType(source, R.id.audioPrivateFeeTv, "field 'audioPrivateFeeTv'", TextView.class);
  }

  /**
   * Reads target into a local, then nulls the field at once, so a repeated call hits the null
   * check and throws instead of clearing twice.
   */
  @Override
  public void unbind() {
    ChooseRoomTypeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all 28 view fields on the dialog so it no longer holds references into the view tree.
    target.liveTx1 = null;
    target.liveTx2 = null;
    target.liveLay = null;
    target.privateTx1 = null;
    target.privateTx2 = null;
    target.vipLay = null;
    target.liveTitle = null;
    target.liveIv1 = null;
    target.privateIv1 = null;
    target.audioLay = null;
    target.lvsPublicFeeTv = null;
    target.lvsPrivateFeeTv = null;
    target.threePublicFeeTv = null;
    target.threePrivateFeeTv = null;
    target.sevenPublicFeeTv = null;
    target.videoLay = null;
    target.lvsPublicFeeLay = null;
    target.lvsPrivateFeeLay = null;
    target.threePublicFeeLay = null;
    target.threePrivateFeeLay = null;
    target.sevenPublicFeeLay = null;
    target.lvsPublicTitleTv = null;
    target.lvsPrivateTitleTv = null;
    target.threePublicTitleTv = null;
    target.threePrivateTitleTv = null;
    target.sevenPublicTitleTv = null;
    target.audioPublicFeeTv = null;
    target.audioPrivateFeeTv = null;

    // Listeners are removed through the saved views, because the matching dialog fields were
    // nulled just above; each saved view is then nulled too.
    liveLayView.setOnClickListener(null);
    liveLayView = null;
    vipLayView.setOnClickListener(null);
    vipLayView = null;
    lvsPublicFeeLayView.setOnClickListener(null);
    lvsPublicFeeLayView = null;
    lvsPrivateFeeLayView.setOnClickListener(null);
    lvsPrivateFeeLayView = null;
    threePublicFeeLayView.setOnClickListener(null);
    threePublicFeeLayView = null;
    threePrivateFeeLayView.setOnClickListener(null);
    threePrivateFeeLayView = null;
    sevenPublicFeeLayView.setOnClickListener(null);
    sevenPublicFeeLayView = null;
  }
}
