/*
 * Fills HeadwearStoreActivity's view fields from a root view and wires closeBtn to onViewClicked.
 * unbind clears them again. The closeBtn view is kept in closeBtnView so unbind can remove its
 * listener after the target's fields are cleared. A second unbind throws IllegalStateException.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class HeadwearStoreActivity_ViewBinding implements Unbinder {
  private HeadwearStoreActivity target;

  private View closeBtnView;

  public HeadwearStoreActivity_ViewBinding(HeadwearStoreActivity target) {
    // Uses the window's decor view as the root, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public HeadwearStoreActivity_ViewBinding(HeadwearStoreActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    View view;
    // One lookup serves both the field and the click binding; it is cast to FrameLayout for the
    // field.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onViewClicked'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    closeBtnView = view;
    // The debouncing listener ignores rapid repeat taps, so one quick double tap does not call
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.headerSelf = Utils.findRequiredViewAsType(source, R.id.headerSelf, "field 'headerSelf'", RoundedImageView.class);
    target.headWearSelf = Utils.findRequiredViewAsType(source, R.id.headWearSelf, "field 'headWearSelf'", ImageView.class);
    target.headWearHotRv = Utils.findRequiredViewAsType(source, R.id.headWearHotRv, "field 'headWearHotRv'", RecyclerView.class);
    target.headWearMineRv = Utils.findRequiredViewAsType(source, R.id.headWearMineRv, "field 'headWearMineRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HeadwearStoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.closeBtn = null;
    target.headerSelf = null;
    target.headWearSelf = null;
    target.headWearHotRv = null;
    target.headWearMineRv = null;

    // The listener is removed here because the anonymous listener holds the target, and the button
    // would otherwise keep it reachable after unbind.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
