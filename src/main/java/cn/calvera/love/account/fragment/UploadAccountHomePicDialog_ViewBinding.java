/*
 * Attaches the dialog's views and click handlers after its layout is inflated: both text buttons
 * and the three photo slots are looked up as required views, and each slot's click is sent to
 * delete. unbind reverses this by nulling the fields and removing the listeners before the parent
 * binding is unbound.
 */
package cn.calvera.love.account.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class UploadAccountHomePicDialog_ViewBinding extends GalleryCameraFragment_ViewBinding {
  private UploadAccountHomePicDialog target;

  /**
   * Kept separately so unbind can remove each slot's click listener.
   */
  private View layoutPic1Click;
  private View layoutPic2Click;
  private View layoutPic3Click;

  public UploadAccountHomePicDialog_ViewBinding(final UploadAccountHomePicDialog target,
      View source) {
    super(target, source);

    this.target = target;

    target.dialog_tv_takePhoto = Utils.findRequiredViewAsType(source, R.id.dialog_tv_takePhoto, "field 'dialog_tv_takePhoto'", TextView.class);
    target.dialog_tv_select = Utils.findRequiredViewAsType(source, R.id.dialog_tv_select, "field 'dialog_tv_select'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.layout_pic1, "field 'layout_pic1' and method 'delete'");
    target.layout_pic1 = view;
    layoutPic1Click = view;
    // DebouncingOnClickListener drops a second rapid click, so one tap opens a single
    // confirmation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_pic2, "field 'layout_pic2' and method 'delete'");
    target.layout_pic2 = view;
    layoutPic2Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_pic3, "field 'layout_pic3' and method 'delete'");
    target.layout_pic3 = view;
    layoutPic3Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UploadAccountHomePicDialog target = this.target;
    // Calling unbind twice is an error, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialog_tv_takePhoto = null;
    target.dialog_tv_select = null;
    target.layout_pic1 = null;
    target.layout_pic2 = null;
    target.layout_pic3 = null;

    layoutPic1Click.setOnClickListener(null);
    layoutPic1Click = null;
    layoutPic2Click.setOnClickListener(null);
    layoutPic2Click = null;
    layoutPic3Click.setOnClickListener(null);
    layoutPic3Click = null;

    super.unbind();
  }
}
