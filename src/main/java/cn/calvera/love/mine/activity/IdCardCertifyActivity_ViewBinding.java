/*
 * Connects IdCardCertifyActivity's view fields to views found by id under a root view, sends
 * clicks on closeBtn and submitBtn to the activity's onClick, and undoes all of it in unbind. The
 * one-argument constructor uses the window's decor view as the root. The two-argument constructor
 * looks up each view through Utils, passing a description string that names the field when a view
 * is absent or of the wrong type. The two clickable views are also kept in their own fields, so
 * unbind can detach their listeners after it has cleared the activity's fields.
 */
package cn.calvera.love.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class IdCardCertifyActivity_ViewBinding implements Unbinder {
  private IdCardCertifyActivity target;

  /**
   * Holds the close button so unbind can remove its click listener even after target.closeBtn has
   * been set to null.
   */
  private View view7f0901ad;

  /**
   * Holds the submit button for the same reason: unbind detaches its listener through this
   * reference.
   */
  private View view7f0906db;

  public IdCardCertifyActivity_ViewBinding(IdCardCertifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IdCardCertifyActivity_ViewBinding(final IdCardCertifyActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onClick'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    view7f0901ad = view;
    // Both buttons forward to the same target.onClick, and it receives the clicked view so it can
    // tell the two apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    target.realNameTv = Utils.findRequiredViewAsType(source, R.id.realNameTv, "field 'realNameTv'", TextView.class);
    target.cardNoTv = Utils.findRequiredViewAsType(source, R.id.cardNoTv, "field 'cardNoTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", TextView.class);
    view7f0906db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.realNameEt = Utils.findRequiredViewAsType(source, R.id.realNameEt, "field 'realNameEt'", EditText.class);
    target.cardNoEt = Utils.findRequiredViewAsType(source, R.id.cardNoEt, "field 'cardNoEt'", EditText.class);
  }

  @Override
  public void unbind() {
    IdCardCertifyActivity target = this.target;
    // Bindings can be cleared only once, and a second unbind call throws because the first one set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.realNameTv = null;
    target.cardNoTv = null;
    target.submitBtn = null;
    target.realNameEt = null;
    target.cardNoEt = null;

    // Listeners are detached through the kept references, because the activity's fields were
    // already nulled above.
    view7f0901ad.setOnClickListener(null);
    view7f0901ad = null;
    view7f0906db.setOnClickListener(null);
    view7f0906db = null;
  }
}
