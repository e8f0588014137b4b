/*
 * Connects AddPostActivity's annotated fields and click handler to views in its layout. The
 * constructor looks up each required view by id, casts it and stores it in the activity. It also
 * registers debounced listeners on the four clickable views, each forwarding to onViewClick.
 * unbind reverses this and may run only once.
 */
package cn.calvera.love.zone.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class AddPostActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private AddPostActivity target;

  /**
   * Click views are kept so unbind can remove their listeners.
   */
  private View submitTextViewClickView;

  private View closeBtnClickView;

  private View topicLayoutClickView;

  private View addressLayoutClickView;

  public AddPostActivity_ViewBinding(AddPostActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public AddPostActivity_ViewBinding(final AddPostActivity target, View source) {
    this.target = target;

    View view;
    // A missing view fails at once with a message naming the field.
    target.imageRecyclerView = Utils.findRequiredViewAsType(source, R.id.imageRecyclerView, "field 'imageRecyclerView'", RecyclerView.class);
    target.contentEditText = Utils.findRequiredViewAsType(source, R.id.contentEditText, "field 'contentEditText'", EditText.class);
    target.contentNumTextView = Utils.findRequiredViewAsType(source, R.id.contentNumTextView, "field 'contentNumTextView'", TextView.class);
    target.topicTextView = Utils.findRequiredViewAsType(source, R.id.topicTextView, "field 'topicTextView'", TextView.class);
    target.tipTextView = Utils.findRequiredView(source, R.id.tipTextView, "field 'tipTextView'");
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.addressTextView, "field 'addressTextView'", TextView.class);
    // submitTextView is both a bound field and a click source, so the view is looked up once and
    // used for both.
    view = Utils.findRequiredView(source, R.id.submitTextView, "field 'submitTextView' and method 'onViewClick'");
    target.submitTextView = Utils.castView(view, R.id.submitTextView, "field 'submitTextView'", TextView.class);
    submitTextViewClickView = view;
    // The debouncing listener filters rapid repeated clicks before forwarding to onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onViewClick'");
    closeBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.topicLayout, "method 'onViewClick'");
    topicLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addressLayout, "method 'onViewClick'");
    addressLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddPostActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageRecyclerView = null;
    target.contentEditText = null;
    target.contentNumTextView = null;
    target.topicTextView = null;
    target.tipTextView = null;
    target.addressTextView = null;
    target.submitTextView = null;

    // Listeners are removed so the views no longer reference the activity.
    submitTextViewClickView.setOnClickListener(null);
    submitTextViewClickView = null;
    closeBtnClickView.setOnClickListener(null);
    closeBtnClickView = null;
    topicLayoutClickView.setOnClickListener(null);
    topicLayoutClickView = null;
    addressLayoutClickView.setOnClickListener(null);
    addressLayoutClickView = null;
  }
}
