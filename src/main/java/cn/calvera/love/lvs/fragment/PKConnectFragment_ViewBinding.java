/*
 * Wires the connecting dialog's eight views into the fragment's fields and clears them again. The
 * constructor looks up each id in the inflated layout and casts it to the field's type.
 * Utils.findRequiredViewAsType throws if a view is missing or of another type, so a layout change
 * surfaces at bind time rather than as a null later. unbind nulls every field and can run only
 * once.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class PKConnectFragment_ViewBinding implements Unbinder {
  private PKConnectFragment target;

  public PKConnectFragment_ViewBinding(PKConnectFragment target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.itemMemberIcon = Utils.findRequiredViewAsType(source, R.id.itemMemberIcon, "field 'itemMemberIcon'", RoundedImageView.class);
    target.itemMemberSex = Utils.findRequiredViewAsType(source, R.id.itemMemberSex, "field 'itemMemberSex'", ImageView.class);
    target.itemMemberIcon2 = Utils.findRequiredViewAsType(source, R.id.itemMemberIcon2, "field 'itemMemberIcon2'", RoundedImageView.class);
    target.itemMemberSex2 = Utils.findRequiredViewAsType(source, R.id.itemMemberSex2, "field 'itemMemberSex2'", ImageView.class);
    target.connectingImv = Utils.findRequiredViewAsType(source, R.id.connectingImv, "field 'connectingImv'", ImageView.class);
    target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancelTv, "field 'cancelTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PKConnectFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.itemMemberIcon = null;
    target.itemMemberSex = null;
    target.itemMemberIcon2 = null;
    target.itemMemberSex2 = null;
    target.connectingImv = null;
    target.cancelTv = null;
  }
}
