/*
 * Connects UploadAvatarActivity's view fields to layout views by id, and clears them again on
 * unbind. The one-argument constructor binds against the activity's decor view. unbind nulls each
 * field and may run only once.
 */
package cn.calvera.love.account.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.makeramen.roundedimageview.RoundedImageView;

import pl.droidsonroids.gif.GifImageView;

public class UploadAvatarActivity_ViewBinding implements Unbinder {
  private UploadAvatarActivity target;

  public UploadAvatarActivity_ViewBinding(UploadAvatarActivity target) {
    // The lookup goes through the decor view, so the content view must already be set, as onCreate
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public UploadAvatarActivity_ViewBinding(UploadAvatarActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing, and the AsType variants also fail when the
    // view is of another class, naming the field in the message.
    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    target.avatarPanel = Utils.findRequiredView(source, R.id.avatarPanel, "field 'avatarPanel'");
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", RoundedImageView.class);
    target.avatarLoadingGif = Utils.findRequiredViewAsType(source, R.id.avatarLoadingGif, "field 'avatarLoadingGif'", GifImageView.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadAvatarActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.avatarPanel = null;
    target.avatarView = null;
    target.avatarLoadingGif = null;
    target.confirmBtn = null;
  }
}
