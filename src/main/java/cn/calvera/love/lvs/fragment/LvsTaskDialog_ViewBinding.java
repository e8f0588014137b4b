/*
 * Binds the task dialog's status text and progress bar by resource id, with each lookup cast to
 * its widget type. unbind nulls both fields and can run only once.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class LvsTaskDialog_ViewBinding implements Unbinder
{
  private LvsTaskDialog target;

  public LvsTaskDialog_ViewBinding(LvsTaskDialog target, View source)
  {
    this.target = target;

    target.completeStatusTxtView = Utils.findRequiredViewAsType(source, R.id.completeStatusTxtView, "field 'completeStatusTxtView'", TextView.class);
    target.timeBar = Utils.findRequiredViewAsType(source, R.id.timeBar, "field 'timeBar'", SeekBar.class);
  }

  @Override
  public void unbind()
  {
    LvsTaskDialog target = this.target;
    // A repeated unbind throws, because the target reference is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.completeStatusTxtView = null;
    target.timeBar = null;
  }
}
