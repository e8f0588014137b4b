/*
 * Fills the join-group fragment's five view fields from the inflated layout and clears them again
 * on unbind. Each lookup checks both the view ID and its type, so a layout that lacks one of these
 * views fails at bind time.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class ReqJoinGroupFragment_ViewBinding implements Unbinder {
  private ReqJoinGroupFragment target;

  public ReqJoinGroupFragment_ViewBinding(ReqJoinGroupFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or the view is not of the given type, and
    // the quoted field name appears in that error.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", RoundedImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.nameView, "field 'nameView'", TextView.class);
    target.groupNumView = Utils.findRequiredViewAsType(source, R.id.groupNumView, "field 'groupNumView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.descView, "field 'descView'", TextView.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    ReqJoinGroupFragment target = this.target;
    // A second unbind call throws, because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the fragment's references to the views.
    target.avatarView = null;
    target.nameView = null;
    target.groupNumView = null;
    target.descView = null;
    target.confirmBtn = null;
  }
}
