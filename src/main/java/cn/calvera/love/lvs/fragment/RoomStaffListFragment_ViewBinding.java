/*
 * Binds the views of a staff-list layout to fields of a RoomStaffListFragment and later releases
 * them, using ButterKnife's Unbinder contract. The constructor looks up each view by resource id
 * under a given root view and stores it on the fragment. unbind() sets the same fields back to
 * null and drops the fragment reference. Calls must come in order: construct once, then unbind at
 * most once.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RoomStaffListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live. unbind() nulls it, so it doubles as the "already cleared"
   * flag.
   */
  private RoomStaffListFragment target;

  /**
   * Every id here must exist under source and have the listed type, or the lookup fails with an
   * exception whose message quotes the "field '...'" text. Fields assigned before a failing lookup
   * stay set on the fragment.
   */
  public RoomStaffListFragment_ViewBinding(RoomStaffListFragment target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // Seven repeated slots follow, the unsuffixed one and then suffixes 1 through 6, each as an
    // icon, a sex image and a container layout. Adding or removing a slot means editing both this
    // constructor and unbind() to match.
    target.itemStaffIcon = Utils.findRequiredViewAsType(source, R.id.itemStaffIcon, "field 'itemStaffIcon'", RoundedImageView.class);
    target.itemStaffSex = Utils.findRequiredViewAsType(source, R.id.itemStaffSex, "field 'itemStaffSex'", ImageView.class);
    target.itemStaffView = Utils.findRequiredViewAsType(source, R.id.itemStaffView, "field 'itemStaffView'", RelativeLayout.class);
    target.itemStaffIcon1 = Utils.findRequiredViewAsType(source, R.id.itemStaffIcon1, "field 'itemStaffIcon1'", RoundedImageView.class);
    target.itemStaffSex1 = Utils.findRequiredViewAsType(source, R.id.itemStaffSex1, "field 'itemStaffSex1'", ImageView.class);
    target.itemStaffView1 = Utils.findRequiredViewAsType(source, R.id.itemStaffView1, "field 'itemStaffView1'", RelativeLayout.class);
    target.itemStaffIcon2 = Utils.findRequiredViewAsType(source, R.id.itemStaffIcon2, "field 'itemStaffIcon2'", RoundedImageView.class);
    target.itemStaffSex2 = Utils.findRequiredViewAsType(source, R.id.itemStaffSex2, "field 'itemStaffSex2'", ImageView.class);
    target.itemStaffView2 = Utils.findRequiredViewAsType(source, R.id.itemStaffView2, "field 'itemStaffView2'", RelativeLayout.class);
    target.itemStaffIcon3 = Utils.findRequiredViewAsType(source, R.id.itemStaffIcon3, "field 'itemStaffIcon3'", RoundedImageView.class);
    target.itemStaffSex3 = Utils.findRequiredViewAsType(source, R.id.itemStaffSex3, "field 'itemStaffSex3'", ImageView.class);
    target.itemStaffView3 = Utils.findRequiredViewAsType(source, R.id.itemStaffView3, "field 'itemStaffView3'", RelativeLayout.class);
    target.itemStaffIcon4 = Utils.findRequiredViewAsType(source, R.id.itemStaffIcon4, "field 'itemStaffIcon4'", RoundedImageView.class);
    target.itemStaffSex4 = Utils.findRequiredViewAsType(source, R.id.itemStaffSex4, "field 'itemStaffSex4'", ImageView.class);
    target.itemStaffView4 = Utils.findRequiredViewAsType(source, R.id.itemStaffView4, "field 'itemStaffView4'", RelativeLayout.class);
    target.itemStaffIcon5 = Utils.findRequiredViewAsType(source, R.id.itemStaffIcon5, "field 'itemStaffIcon5'", RoundedImageView.class);
    target.itemStaffSex5 = Utils.findRequiredViewAsType(source, R.id.itemStaffSex5, "field 'itemStaffSex5'", ImageView.class);
    target.itemStaffView5 = Utils.findRequiredViewAsType(source, R.id.itemStaffView5, "field 'itemStaffView5'", RelativeLayout.class);
    target.itemStaffIcon6 = Utils.findRequiredViewAsType(source, R.id.itemStaffIcon6, "field 'itemStaffIcon6'", RoundedImageView.class);
    target.itemStaffSex6 = Utils.findRequiredViewAsType(source, R.id.itemStaffSex6, "field 'itemStaffSex6'", ImageView.class);
    target.itemStaffView6 = Utils.findRequiredViewAsType(source, R.id.itemStaffView6, "field 'itemStaffView6'", RelativeLayout.class);
    // itemRole and allAnchorView are single views bound outside the numbered slot pattern.
    target.itemRole = Utils.findRequiredViewAsType(source, R.id.itemRole, "field 'itemRole'", TextView.class);
    target.allAnchorView = Utils.findRequiredViewAsType(source, R.id.allAnchorView, "field 'allAnchorView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the reference into a local first, so the field can be cleared before the views are
    // nulled without losing the fragment.
    RoomStaffListFragment target = this.target;
    // A second unbind() call, or any call after the reference is cleared, throws here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field the constructor set is nulled here, so the fragment no longer holds references to
    // these views. A field added to the constructor but not here would keep its view referenced
    // after unbind.
    target.closeBtn = null;
    target.titleView = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.itemStaffIcon = null;
    target.itemStaffSex = null;
    target.itemStaffView = null;
    target.itemStaffIcon1 = null;
    target.itemStaffSex1 = null;
    target.itemStaffView1 = null;
    target.itemStaffIcon2 = null;
    target.itemStaffSex2 = null;
    target.itemStaffView2 = null;
    target.itemStaffIcon3 = null;
    target.itemStaffSex3 = null;
    target.itemStaffView3 = null;
    target.itemStaffIcon4 = null;
    target.itemStaffSex4 = null;
    target.itemStaffView4 = null;
    target.itemStaffIcon5 = null;
    target.itemStaffSex5 = null;
    target.itemStaffView5 = null;
    target.itemStaffIcon6 = null;
    target.itemStaffSex6 = null;
    target.itemStaffView6 = null;
    target.itemRole = null;
    target.allAnchorView = null;
  }
}
