/*
 * Assigns each @BindView field of PeopleFavorMeActivity from its view in the layout, and clears
 * the fields again on unbind. The one-argument constructor searches under the activity window's
 * decor view. Each lookup throws an exception naming the field if the id is missing or the view
 * has the wrong type. unbind nulls every field and works only once; a second call throws
 * IllegalStateException.
 */
package cn.calvera.love.chat.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PeopleFavorMeActivity_ViewBinding implements Unbinder {
  private PeopleFavorMeActivity target;

  public PeopleFavorMeActivity_ViewBinding(PeopleFavorMeActivity target) {
    // The decor view contains the content set by setContentView, so binding must happen after that
    // call.
    this(target, target.getWindow().getDecorView());
  }

  public PeopleFavorMeActivity_ViewBinding(PeopleFavorMeActivity target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.dimView = Utils.findRequiredView(source, R.id.dimView, "field 'dimView'");
    target.vipBtn = Utils.findRequiredView(source, R.id.vipBtn, "field 'vipBtn'");
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
    target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PeopleFavorMeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail the null check above.
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.dimView = null;
    target.vipBtn = null;
    target.rightTxtView = null;
    target.sepLineView = null;
    target.emptyLay = null;
  }
}
