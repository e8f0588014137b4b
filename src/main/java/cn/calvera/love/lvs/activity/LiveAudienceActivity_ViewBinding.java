/*
 * Finds the audience room's extra views in a view tree and stores them in fields of a
 * LiveAudienceActivity. The parent ThreeAnchorRoomActivity_ViewBinding binds its own views first.
 * The constructor fills each field listed here, and unbind sets every one of them back to null
 * before passing on to the parent, so the activity keeps no view references afterwards.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class LiveAudienceActivity_ViewBinding extends ThreeAnchorRoomActivity_ViewBinding {
  /**
   * Holds the activity so unbind can clear its fields; a null value means this binding has already
   * been cleared.
   */
  private LiveAudienceActivity target;

  public LiveAudienceActivity_ViewBinding(LiveAudienceActivity target) {
    // The one-argument form searches the whole window through its decor view, so the activity's
    // content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public LiveAudienceActivity_ViewBinding(LiveAudienceActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing ID throws IllegalStateException, and the quoted field text goes into the message;
    // the AsType variants also fail when the view is not of the given class.
    target.makeupBtn = Utils.findRequiredView(source, R.id.makeupBtn, "field 'makeupBtn'");
    target.participateBtn = Utils.findRequiredViewAsType(source, R.id.participateBtn, "field 'participateBtn'", TextView.class);
    target.participateTipView = Utils.findRequiredViewAsType(source, R.id.participateTipView, "field 'participateTipView'", TextView.class);
    target.groupItem1 = Utils.findRequiredViewAsType(source, R.id.groupItem1, "field 'groupItem1'", RoundedImageView.class);
    target.groupItem2 = Utils.findRequiredViewAsType(source, R.id.groupItem2, "field 'groupItem2'", RoundedImageView.class);
    target.groupItem3 = Utils.findRequiredViewAsType(source, R.id.groupItem3, "field 'groupItem3'", RoundedImageView.class);
    target.fansLay = Utils.findRequiredViewAsType(source, R.id.fansLay, "field 'fansLay'", LinearLayout.class);
    target.fansNumTv = Utils.findRequiredViewAsType(source, R.id.fansNumTv, "field 'fansNumTv'", TextView.class);
    target.inputShareBtn = Utils.findRequiredView(source, R.id.inputShareBtn, "field 'inputShareBtn'");
  }

  @Override
  public void unbind() {
    LiveAudienceActivity target = this.target;
    // A second unbind on the same instance fails here, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.makeupBtn = null;
    target.participateBtn = null;
    target.participateTipView = null;
    target.groupItem1 = null;
    target.groupItem2 = null;
    target.groupItem3 = null;
    target.fansLay = null;
    target.fansNumTv = null;
    target.inputShareBtn = null;

    super.unbind();
  }
}
