/*
 * Binds the real-name certification screen's views into fields of RealNameCertifyActivity and
 * sends clicks on five of them to the activity's one onClick method. The constructor looks up each
 * required view by id under a source view and casts it to the widget type of its field. For each
 * clickable view it also installs a debouncing listener and keeps the view in a private field.
 * unbind later clears every activity field, detaches those listeners and drops the kept views. The
 * constructor must run before unbind, and unbind can run only once, because a second call finds no
 * target and throws.
 */
package cn.calvera.love.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class RealNameCertifyActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills; unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private RealNameCertifyActivity target;

  /**
   * Clickable views are kept here as well as in the activity, so unbind can still remove their
   * listeners after it has nulled the activity's fields.
   */
  private View closeBtnView;

  private View idCardFrontLayView;

  private View idCardBackLayView;

  private View takeCardLayView;

  private View confirmBtnView;

  @UiThread
  public RealNameCertifyActivity_ViewBinding(RealNameCertifyActivity target) {
    // Uses the window's decor view as the lookup root, so any view in the activity's content can
    // be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameCertifyActivity_ViewBinding(final RealNameCertifyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source; the description string goes into
    // that error and names both the field and the click method that need the view.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onClick'");
    // castView throws if the widget in the layout is not a FrameLayout, so the layout and the
    // field type must agree.
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    closeBtnView = view;
    // All five listeners call the same target.onClick, so the activity must tell them apart by the
    // view passed in; the debouncing base class suppresses rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call; views bound this way
    // get no click listener.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    target.realNameTv = Utils.findRequiredViewAsType(source, R.id.realNameTv, "field 'realNameTv'", TextView.class);
    target.realNameEt = Utils.findRequiredViewAsType(source, R.id.realNameEt, "field 'realNameEt'", EditText.class);
    target.cardNoTv = Utils.findRequiredViewAsType(source, R.id.cardNoTv, "field 'cardNoTv'", TextView.class);
    target.cardNoEt = Utils.findRequiredViewAsType(source, R.id.cardNoEt, "field 'cardNoEt'", EditText.class);
    // Front-of-card area, bound and made clickable with the same steps as the close button.
    view = Utils.findRequiredView(source, R.id.idCardFrontLay, "field 'idCardFrontLay' and method 'onClick'");
    target.idCardFrontLay = Utils.castView(view, R.id.idCardFrontLay, "field 'idCardFrontLay'", FrameLayout.class);
    idCardFrontLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.idCardBackLay, "field 'idCardBackLay' and method 'onClick'");
    // Cast to LinearLayout, unlike the FrameLayout front and take-card areas, so the layout must
    // declare this view with a matching type.
    target.idCardBackLay = Utils.castView(view, R.id.idCardBackLay, "field 'idCardBackLay'", LinearLayout.class);
    idCardBackLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.takeCardLay, "field 'takeCardLay' and method 'onClick'");
    target.takeCardLay = Utils.castView(view, R.id.takeCardLay, "field 'takeCardLay'", FrameLayout.class);
    takeCardLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The status layouts and card image views below are only bound and get no listeners.
    target.failTv = Utils.findRequiredViewAsType(source, R.id.failTv, "field 'failTv'", TextView.class);
    target.failLay = Utils.findRequiredViewAsType(source, R.id.failLay, "field 'failLay'", LinearLayout.class);
    target.processLay = Utils.findRequiredViewAsType(source, R.id.processLay, "field 'processLay'", LinearLayout.class);
    target.completeLay = Utils.findRequiredViewAsType(source, R.id.completeLay, "field 'completeLay'", LinearLayout.class);
    target.realNameLay = Utils.findRequiredViewAsType(source, R.id.realNameLay, "field 'realNameLay'", LinearLayout.class);
    target.certifyLay = Utils.findRequiredViewAsType(source, R.id.certifyLay, "field 'certifyLay'", LinearLayout.class);
    target.frontCardImg = Utils.findRequiredViewAsType(source, R.id.frontCardImg, "field 'frontCardImg'", ImageView.class);
    target.cardBgLay = Utils.findRequiredViewAsType(source, R.id.cardBgLay, "field 'cardBgLay'", LinearLayout.class);
    target.backCardImg = Utils.findRequiredViewAsType(source, R.id.backCardImg, "field 'backCardImg'", ImageView.class);
    target.backCardBgLay = Utils.findRequiredViewAsType(source, R.id.backCardBgLay, "field 'backCardBgLay'", LinearLayout.class);
    target.takeCardImg = Utils.findRequiredViewAsType(source, R.id.takeCardImg, "field 'takeCardImg'", ImageView.class);
    target.takeCardBgLay = Utils.findRequiredViewAsType(source, R.id.takeCardBgLay, "field 'takeCardBgLay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local before clearing the field, so the rest of the method uses the
    // local while the field already marks the bindings as cleared.
    RealNameCertifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the layout; any later activity
    // code that reads them gets null.
    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.realNameTv = null;
    target.realNameEt = null;
    target.cardNoTv = null;
    target.cardNoEt = null;
    target.idCardFrontLay = null;
    target.idCardBackLay = null;
    target.takeCardLay = null;
    target.confirmBtn = null;
    target.failTv = null;
    target.failLay = null;
    target.processLay = null;
    target.completeLay = null;
    target.realNameLay = null;
    target.certifyLay = null;
    target.frontCardImg = null;
    target.cardBgLay = null;
    target.backCardImg = null;
    target.backCardBgLay = null;
    target.takeCardImg = null;
    target.takeCardBgLay = null;

    // Listeners are removed as well, because each anonymous listener holds a reference to the
    // activity through the captured target.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    idCardFrontLayView.setOnClickListener(null);
    idCardFrontLayView = null;
    idCardBackLayView.setOnClickListener(null);
    idCardBackLayView = null;
    takeCardLayView.setOnClickListener(null);
    takeCardLayView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
