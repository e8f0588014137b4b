/*
 * Binds the reward image, amount text and close button of `NewUserRewardFragment` into its fields,
 * and clears them on `unbind`. Each lookup throws if its id is missing or its type does not match.
 */
package cn.calvera.love.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class NewUserRewardFragment_ViewBinding implements Unbinder {
  private NewUserRewardFragment target;

  /**
   * Fills the three fields by id. The string names the field in any lookup error.
   */
  public NewUserRewardFragment_ViewBinding(NewUserRewardFragment target, View source) {
    this.target = target;

    target.newUserReward = Utils.findRequiredViewAsType(source, R.id.newUserReward, "field 'newUserReward'", ImageView.class);
    target.rewardNumView = Utils.findRequiredViewAsType(source, R.id.rewardNumView, "field 'rewardNumView'", TextView.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewUserRewardFragment target = this.target;
    // Calling `unbind` twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newUserReward = null;
    target.rewardNumView = null;
    target.closeBtn = null;
  }
}
