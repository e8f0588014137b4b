/*
 * Binds the five views of VoiceRoomTaskActivity from a root view and nulls them again on unbind;
 * every lookup is required and typed, so a missing id or a view of another class throws during
 * construction.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class VoiceRoomTaskActivity_ViewBinding implements Unbinder {
  private VoiceRoomTaskActivity target;

  public VoiceRoomTaskActivity_ViewBinding(VoiceRoomTaskActivity target) {
    // Searches from the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookup order differs from the field order in the activity; it has no effect on the result.
   */
  public VoiceRoomTaskActivity_ViewBinding(VoiceRoomTaskActivity target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tipTv, "field 'tipTv'", TextView.class);
    target.completeStatusTxtView = Utils.findRequiredViewAsType(source, R.id.completeStatusTxtView, "field 'completeStatusTxtView'", TextView.class);
    target.timeBar = Utils.findRequiredViewAsType(source, R.id.timeBar, "field 'timeBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    VoiceRoomTaskActivity target = this.target;
    // Null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.tipTv = null;
    target.completeStatusTxtView = null;
    target.timeBar = null;
  }
}
