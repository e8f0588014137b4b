/*
 * Wires a GroupNoticeDialog to its layout. It looks up the text field and confirm button, routes
 * button clicks to the dialog's onClick, and undoes all of this on unbind.
 */
package cn.calvera.love.chat.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class GroupNoticeDialog_ViewBinding implements Unbinder {
  private GroupNoticeDialog target;

  private View view7f0901d0;

  @UiThread
  public GroupNoticeDialog_ViewBinding(GroupNoticeDialog target, View source) {
    this.target = target;

    View view;
    target.signEt = Utils.findRequiredViewAsType(source, R.id.signEt, "field 'signEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", LinearLayout.class);
    // The button view is kept here so unbind can remove its click listener after the dialog's own
    // field has been cleared.
    view7f0901d0 = view;
    // The debouncing listener is meant to keep a quick double tap from calling onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupNoticeDialog target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signEt = null;
    target.confirmBtn = null;

    view7f0901d0.setOnClickListener(null);
    view7f0901d0 = null;
  }
}
