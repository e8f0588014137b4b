/*
 * Looks up ten views by id in the inflated dialog layout, assigns them to the dialog's fields and
 * routes clicks on the close view to onViewClicked. unbind later nulls those fields and removes
 * that click listener. The dialog creates this binding through ButterKnife.bind in onCreateView
 * and calls unbind in onDestroy.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class ChooseMusicTypeDialog_ViewBinding implements Unbinder {
  private ChooseMusicTypeDialog target;

  /**
   * Kept only so unbind can detach the click listener from the close view.
   */
  private View view7f09048c;

  @UiThread
  public ChooseMusicTypeDialog_ViewBinding(final ChooseMusicTypeDialog target, View source) {
    this.target = target;

    View view;
    // The description strings are used in the error raised when an id is missing from the layout
    // or its view has another type.
    view = Utils.findRequiredView(source, R.id.musicTypeClose, "field 'musicTypeClose' and method 'onViewClicked'");
    target.musicTypeClose = Utils.castView(view, R.id.musicTypeClose, "field 'musicTypeClose'", RelativeLayout.class);
    view7f09048c = view;
    // DebouncingOnClickListener ignores clicks that follow another too quickly, so a fast double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.musicTypeRv = Utils.findRequiredViewAsType(source, R.id.musicTypeRv, "field 'musicTypeRv'", RecyclerView.class);
    target.rlEnd = Utils.findRequiredViewAsType(source, R.id.rlEnd, "field 'rlEnd'", RelativeLayout.class);
    target.chooseMusicIcon = Utils.findRequiredViewAsType(source, R.id.chooseMusicIcon, "field 'chooseMusicIcon'", ImageView.class);
    target.chooseMusicName = Utils.findRequiredViewAsType(source, R.id.chooseMusicName, "field 'chooseMusicName'", TextView.class);
    target.chooseSuspend = Utils.findRequiredViewAsType(source, R.id.chooseSuspend, "field 'chooseSuspend'", ImageView.class);
    target.chooseVolume = Utils.findRequiredViewAsType(source, R.id.chooseVolume, "field 'chooseVolume'", ImageView.class);
    target.rlSetting = Utils.findRequiredViewAsType(source, R.id.rlSetting, "field 'rlSetting'", RelativeLayout.class);
    target.rlMusicAdjust = Utils.findRequiredViewAsType(source, R.id.rlMusicAdjust, "field 'rlMusicAdjust'", RelativeLayout.class);
    target.musicAdjust = Utils.findRequiredViewAsType(source, R.id.musicAdjust, "field 'musicAdjust'", SeekBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ChooseMusicTypeDialog target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.musicTypeClose = null;
    target.musicTypeRv = null;
    target.rlEnd = null;
    target.chooseMusicIcon = null;
    target.chooseMusicName = null;
    target.chooseSuspend = null;
    target.chooseVolume = null;
    target.rlSetting = null;
    target.rlMusicAdjust = null;
    target.musicAdjust = null;

    view7f09048c.setOnClickListener(null);
    view7f09048c = null;
  }
}
