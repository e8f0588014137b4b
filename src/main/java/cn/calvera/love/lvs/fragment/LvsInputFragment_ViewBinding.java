/*
 * Binds the input dialog's message field by resource id as an EditText; unbind nulls it and can
 * run only once.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class LvsInputFragment_ViewBinding implements Unbinder
{
  private LvsInputFragment target;

  public LvsInputFragment_ViewBinding(LvsInputFragment target, View source)
  {
    this.target = target;

    target.msgEditView = Utils.findRequiredViewAsType(source, R.id.msgEditView, "field 'msgEditView'", EditText.class);
  }

  @Override
  public void unbind()
  {
    LvsInputFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once cleared, the fragment's field is null until a new binding is created.
    target.msgEditView = null;
  }
}
