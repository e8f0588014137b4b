/*
 * Fills FloatAnchorListActivity's view fields by looking up each id under a root view, and clears
 * them again on unbind. The one-argument constructor uses the window's decor view as the root, so
 * it must run after setContentView. Each lookup fails if the id is absent or the view has another
 * type.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FloatAnchorListActivity_ViewBinding implements Unbinder {
  private FloatAnchorListActivity target;

  public FloatAnchorListActivity_ViewBinding(FloatAnchorListActivity target) {
    // Delegates with the whole window as the root so all layout ids can be reached.
    this(target, target.getWindow().getDecorView());
  }

  public FloatAnchorListActivity_ViewBinding(FloatAnchorListActivity target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    // sepLineView is declared as a plain View, so it needs no cast.
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
    target.jiaRv = Utils.findRequiredViewAsType(source, R.id.jia_rv, "field 'jiaRv'", RecyclerView.class);
    target.anchorMoreBtn = Utils.findRequiredViewAsType(source, R.id.anchorMoreBtn, "field 'anchorMoreBtn'", LinearLayout.class);
    target.anchorRefreshLayout = Utils.findRequiredViewAsType(source, R.id.anchorRefreshLayout, "field 'anchorRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FloatAnchorListActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.sepLineView = null;
    target.jiaRv = null;
    target.anchorMoreBtn = null;
    target.anchorRefreshLayout = null;
  }
}
