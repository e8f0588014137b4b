/*
 * Binds the five banner views of `FriendActionNotifyDialog` from the inflated layout into its
 * fields, and clears them on `unbind`. The required-view lookups throw if an id is missing or has
 * the wrong type.
 */
package cn.calvera.love.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class FriendActionNotifyDialog_ViewBinding implements Unbinder {
  private FriendActionNotifyDialog target;

  /**
   * Each field is filled from `source` by id; the string names the field in any error.
   */
  public FriendActionNotifyDialog_ViewBinding(FriendActionNotifyDialog target, View source) {
    this.target = target;

    target.notifyPanel = Utils.findRequiredView(source, R.id.notifyPanel, "field 'notifyPanel'");
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", RoundedImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", TextView.class);
    target.forwardTxtView = Utils.findRequiredViewAsType(source, R.id.forwardTxtView, "field 'forwardTxtView'", TextView.class);
    target.forwardImgView = Utils.findRequiredViewAsType(source, R.id.forwardImgView, "field 'forwardImgView'", ImageView.class);
  }

  @Override
  public void unbind() {
    FriendActionNotifyDialog target = this.target;
    // A second `unbind` is rejected rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notifyPanel = null;
    target.avatarView = null;
    target.contentView = null;
    target.forwardTxtView = null;
    target.forwardImgView = null;
  }
}
