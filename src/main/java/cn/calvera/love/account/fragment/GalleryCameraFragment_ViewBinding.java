/*
 * Attaches GalleryCameraFragment's three buttons to its methods: select goes to needSelectPhoto,
 * take-photo to needCapturePhoto, and cancel to cancel. No fields are injected, only click
 * listeners. Each view is kept so unbind can detach its listener and drop the reference.
 */
package cn.calvera.love.account.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class GalleryCameraFragment_ViewBinding implements Unbinder {
  private GalleryCameraFragment target;

  private View dialogSelectView;

  private View dialogTakePhotoView;

  private View dialogCancelView;

  @UiThread
  public GalleryCameraFragment_ViewBinding(GalleryCameraFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dialog_tv_select, "method 'needSelectPhoto'");
    dialogSelectView = view;
    // DebouncingOnClickListener ignores a click that comes before the previous click's posted
    // reset, which keeps a fast double tap from calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.needSelectPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_tv_takePhoto, "method 'needCapturePhoto'");
    dialogTakePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.needCapturePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_tv_cancel, "method 'cancel'");
    dialogCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling unbind twice throws. target is cleared first, which releases the fragment; none of
    // its fields were set here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    dialogSelectView.setOnClickListener(null);
    dialogSelectView = null;
    dialogTakePhotoView.setOnClickListener(null);
    dialogTakePhotoView = null;
    dialogCancelView.setOnClickListener(null);
    dialogCancelView = null;
  }
}
