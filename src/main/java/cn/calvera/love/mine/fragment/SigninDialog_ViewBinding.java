/*
 * Connects SigninDialog's annotated fields and click handler to the views under a given root view,
 * and later undoes that. The constructor looks up each id in source, casts it to the field's type
 * and stores it on the target. The button and the close view get listeners that forward to
 * onViewClicked. unbind clears every field and detaches both listeners, and may run only once per
 * instance.
 */
package cn.calvera.love.mine.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class SigninDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SigninDialog target;

  /**
   * Held so unbind can remove the listener; the same view is also stored in target.signInBtn.
   */
  private View signInBtnView;

  /**
   * The close view has no field on the dialog, so this is the only reference kept to it.
   */
  private View signInCloseView;

  /**
   * Each findRequired call throws if the id is missing from source or the view has the wrong type;
   * the quoted text names the field or method in that error.
   */
  @UiThread
  public SigninDialog_ViewBinding(SigninDialog target, View source) {
    this.target = target;

    target.signInTitle = Utils.findRequiredViewAsType(source, R.id.signInTitle, "field 'signInTitle'", TextView.class);
    target.signInDay = Utils.findRequiredViewAsType(source, R.id.signInDay, "field 'signInDay'", TextView.class);
    View view;
    // The button is both a field and a click target, so it is looked up once as a plain View, cast
    // for the field, and the same instance receives the listener.
    view = Utils.findRequiredView(source, R.id.signInBtn, "field 'signInBtn' and method 'onViewClicked'");
    target.signInBtn = Utils.castView(view, R.id.signInBtn, "field 'signInBtn'", TextView.class);
    signInBtnView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the main thread has
    // handled the first, which limits duplicate sign-in requests from rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.signInFulfilDay = Utils.findRequiredViewAsType(source, R.id.signInFulfilDay, "field 'signInFulfilDay'", TextView.class);
    target.signInOneIv = Utils.findRequiredViewAsType(source, R.id.signInOneIv, "field 'signInOneIv'", ImageView.class);
    target.signInOneReward = Utils.findRequiredViewAsType(source, R.id.signInOneReward, "field 'signInOneReward'", TextView.class);
    // Dot views are declared as plain View, so no cast is needed.
    target.signInOneDot = Utils.findRequiredView(source, R.id.signInOneDot, "field 'signInOneDot'");
    target.signInOneDay = Utils.findRequiredViewAsType(source, R.id.signInOneDay, "field 'signInOneDay'", TextView.class);
    target.signInTwoIv = Utils.findRequiredViewAsType(source, R.id.signInTwoIv, "field 'signInTwoIv'", ImageView.class);
    target.signInTwoReward = Utils.findRequiredViewAsType(source, R.id.signInTwoReward, "field 'signInTwoReward'", TextView.class);
    target.signInTwoDot = Utils.findRequiredView(source, R.id.signInTwoDot, "field 'signInTwoDot'");
    target.signInTwoDay = Utils.findRequiredViewAsType(source, R.id.signInTwoDay, "field 'signInTwoDay'", TextView.class);
    target.signInThreeIv = Utils.findRequiredViewAsType(source, R.id.signInThreeIv, "field 'signInThreeIv'", ImageView.class);
    target.signInThreeReward = Utils.findRequiredViewAsType(source, R.id.signInThreeReward, "field 'signInThreeReward'", TextView.class);
    target.signInThreeDot = Utils.findRequiredView(source, R.id.signInThreeDot, "field 'signInThreeDot'");
    target.signInThreeDay = Utils.findRequiredViewAsType(source, R.id.signInThreeDay, "field 'signInThreeDay'", TextView.class);
    target.signInFourIv = Utils.findRequiredViewAsType(source, R.id.signInFourIv, "field 'signInFourIv'", ImageView.class);
    target.signInFourReward = Utils.findRequiredViewAsType(source, R.id.signInFourReward, "field 'signInFourReward'", TextView.class);
    target.signInFourDot = Utils.findRequiredView(source, R.id.signInFourDot, "field 'signInFourDot'");
    target.signInFourDay = Utils.findRequiredViewAsType(source, R.id.signInFourDay, "field 'signInFourDay'", TextView.class);
    target.signInFiveIv = Utils.findRequiredViewAsType(source, R.id.signInFiveIv, "field 'signInFiveIv'", ImageView.class);
    target.signInFiveReward = Utils.findRequiredViewAsType(source, R.id.signInFiveReward, "field 'signInFiveReward'", TextView.class);
    target.signInFiveDot = Utils.findRequiredView(source, R.id.signInFiveDot, "field 'signInFiveDot'");
    target.signInFiveDay = Utils.findRequiredViewAsType(source, R.id.signInFiveDay, "field 'signInFiveDay'", TextView.class);
    target.signInSixIv = Utils.findRequiredViewAsType(source, R.id.signInSixIv, "field 'signInSixIv'", ImageView.class);
    target.signInSixReward = Utils.findRequiredViewAsType(source, R.id.signInSixReward, "field 'signInSixReward'", TextView.class);
    target.signInSixDot = Utils.findRequiredView(source, R.id.signInSixDot, "field 'signInSixDot'");
    target.signInSixDay = Utils.findRequiredViewAsType(source, R.id.signInSixDay, "field 'signInSixDay'", TextView.class);
    target.signInSevenIv = Utils.findRequiredViewAsType(source, R.id.signInSevenIv, "field 'signInSevenIv'", ImageView.class);
    target.signInSevenReward = Utils.findRequiredViewAsType(source, R.id.signInSevenReward, "field 'signInSevenReward'", TextView.class);
    target.signInSevenDot = Utils.findRequiredView(source, R.id.signInSevenDot, "field 'signInSevenDot'");
    target.signInSevenDay = Utils.findRequiredViewAsType(source, R.id.signInSevenDay, "field 'signInSevenDay'", TextView.class);
    // The close view is bound only to the click method, which is why its description mentions no
    // field.
    view = Utils.findRequiredView(source, R.id.signInclose, "method 'onViewClicked'");
    signInCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SigninDialog target = this.target;
    // A second call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the dialog's references to every bound view.
    target.signInTitle = null;
    target.signInDay = null;
    target.signInBtn = null;
    target.signInFulfilDay = null;
    target.signInOneIv = null;
    target.signInOneReward = null;
    target.signInOneDot = null;
    target.signInOneDay = null;
    target.signInTwoIv = null;
    target.signInTwoReward = null;
    target.signInTwoDot = null;
    target.signInTwoDay = null;
    target.signInThreeIv = null;
    target.signInThreeReward = null;
    target.signInThreeDot = null;
    target.signInThreeDay = null;
    target.signInFourIv = null;
    target.signInFourReward = null;
    target.signInFourDot = null;
    target.signInFourDay = null;
    target.signInFiveIv = null;
    target.signInFiveReward = null;
    target.signInFiveDot = null;
    target.signInFiveDay = null;
    target.signInSixIv = null;
    target.signInSixReward = null;
    target.signInSixDot = null;
    target.signInSixDay = null;
    target.signInSevenIv = null;
    target.signInSevenReward = null;
    target.signInSevenDot = null;
    target.signInSevenDay = null;

    // Detaching the listeners breaks the link from the views back to the dialog.
    signInBtnView.setOnClickListener(null);
    signInBtnView = null;
    signInCloseView.setOnClickListener(null);
    signInCloseView = null;
  }
}
