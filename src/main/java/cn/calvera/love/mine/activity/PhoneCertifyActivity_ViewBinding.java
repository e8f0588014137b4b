/*
 * Binds PhoneCertifyActivity's annotated fields to views found under a root view, and wires the
 * close, send-code and confirm views to its onclick through debouncing listeners. The constructor
 * looks up each view by id and assigns it to the target. unbind later clears those fields and
 * detaches the listeners, and it may run only once.
 */
package cn.calvera.love.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class PhoneCertifyActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private PhoneCertifyActivity target;

  /**
   * The three clickable views are kept so that unbind can detach their listeners.
   */
  private View view2131296685;

  private View view2131297526;

  private View view2131297291;

  /**
   * Uses the window's decor view as the root, so setContentView must already have run, as onCreate
   * ensures.
   */
  public PhoneCertifyActivity_ViewBinding(PhoneCertifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhoneCertifyActivity_ViewBinding(final PhoneCertifyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onclick'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    view2131296685 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled,
    // which limits double taps on the close, send and confirm views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    target.tmpImg1 = Utils.findRequiredViewAsType(source, R.id.tmpImg1, "field 'tmpImg1'", ImageView.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field 'phoneEditText'", EditText.class);
    target.tmpImg2 = Utils.findRequiredViewAsType(source, R.id.tmpImg2, "field 'tmpImg2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.phoneCodeButton, "field 'phoneCodeButton' and method 'onclick'");
    target.phoneCodeButton = Utils.castView(view, R.id.phoneCodeButton, "field 'phoneCodeButton'", TextView.class);
    view2131297526 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.codeEditText = Utils.findRequiredViewAsType(source, R.id.codeEditText, "field 'codeEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onclick'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", TextView.class);
    view2131297291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneCertifyActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.tmpImg1 = null;
    target.phoneEditText = null;
    target.tmpImg2 = null;
    target.phoneCodeButton = null;
    target.codeEditText = null;
    target.loginBtn = null;

    // Removing the listeners drops the views' references to the activity held through target.
    view2131296685.setOnClickListener(null);
    view2131296685 = null;
    view2131297526.setOnClickListener(null);
    view2131297526 = null;
    view2131297291.setOnClickListener(null);
    view2131297291 = null;
  }
}
