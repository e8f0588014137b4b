/*
 * Fills CloudAccountDialog's ivClose and confirmBtn from the inflated layout and clears both on
 * unbind. It sets no listeners, because the dialog attaches its own click handlers after binding.
 */
package cn.calvera.love.mine.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class CloudAccountDialog_ViewBinding implements Unbinder {
  private CloudAccountDialog target;

  public CloudAccountDialog_ViewBinding(CloudAccountDialog target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    CloudAccountDialog target = this.target;
    // Calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.confirmBtn = null;
  }
}
