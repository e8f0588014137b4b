/*
 * Connects each annotated view field of PushNotifyActivity to the view with the matching id and
 * clears those fields again. The one-argument constructor looks the ids up in the activity
 * window's decor view; the two-argument one searches a given view. Lookups use ButterKnife's
 * required-view helpers, which fail if an id is missing. unbind sets every bound field to null and
 * can run only once.
 */
package cn.calvera.love.mine.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class PushNotifyActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; it is null afterwards, which is how a repeated unbind is
   * detected.
   */
  private PushNotifyActivity target;

  @UiThread
  public PushNotifyActivity_ViewBinding(PushNotifyActivity target) {
    // Searching the decor view covers the whole window content, so setContentView must have run
    // before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushNotifyActivity_ViewBinding(PushNotifyActivity target, View source) {
    this.target = target;

    // The string is the field's description, used in the error raised when the id is absent or has
    // the wrong type.
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    // sepLineView is declared as a plain View, so no type cast is requested.
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
    target.moreImv = Utils.findRequiredViewAsType(source, R.id.moreImv, "field 'moreImv'", ImageView.class);
    target.sysPermissionLay = Utils.findRequiredViewAsType(source, R.id.sysPermissionLay, "field 'sysPermissionLay'", RelativeLayout.class);
    target.sysPermissionLl = Utils.findRequiredViewAsType(source, R.id.sysPermissionLl, "field 'sysPermissionLl'", LinearLayout.class);
    target.switchPrivateChat = Utils.findRequiredViewAsType(source, R.id.switchPrivateChat, "field 'switchPrivateChat'", SwitchCompat.class);
    target.switchGroupChat = Utils.findRequiredViewAsType(source, R.id.switchGroupChat, "field 'switchGroupChat'", SwitchCompat.class);
    target.switchSystemMsg = Utils.findRequiredViewAsType(source, R.id.switchSystemMsg, "field 'switchSystemMsg'", SwitchCompat.class);
    target.switchFriend = Utils.findRequiredViewAsType(source, R.id.switchFriend, "field 'switchFriend'", SwitchCompat.class);
    target.switchMsgDetail = Utils.findRequiredViewAsType(source, R.id.switchMsgDetail, "field 'switchMsgDetail'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushNotifyActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the activity is no longer held even though
    // the fields are reset afterwards.
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.sepLineView = null;
    target.moreImv = null;
    target.sysPermissionLay = null;
    target.sysPermissionLl = null;
    target.switchPrivateChat = null;
    target.switchGroupChat = null;
    target.switchSystemMsg = null;
    target.switchFriend = null;
    target.switchMsgDetail = null;
  }
}
