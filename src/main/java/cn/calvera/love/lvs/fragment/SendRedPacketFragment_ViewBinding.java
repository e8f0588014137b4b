/*
 * Binds each annotated view field of SendRedPacketFragment to its view in the inflated layout and
 * clears those fields again on unbind. The constructor does the lookups; unbind nulls the fields
 * and the stored target.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class SendRedPacketFragment_ViewBinding implements Unbinder {
  private SendRedPacketFragment target;

  /**
   * Each lookup requires the view to exist in the source with the given type. The quoted field
   * names are used in the error that is raised when a lookup fails.
   */
  public SendRedPacketFragment_ViewBinding(SendRedPacketFragment target, View source) {
    this.target = target;

    target.totalRoseNum = Utils.findRequiredViewAsType(source, R.id.totalRoseNum, "field 'totalRoseNum'", EditText.class);
    target.leftRoseNum = Utils.findRequiredViewAsType(source, R.id.leftRoseNum, "field 'leftRoseNum'", TextView.class);
    target.totalPacketNum = Utils.findRequiredViewAsType(source, R.id.totalPacketNum, "field 'totalPacketNum'", EditText.class);
    target.totalAudienceNum = Utils.findRequiredViewAsType(source, R.id.totalAudienceNum, "field 'totalAudienceNum'", TextView.class);
    target.conditionRcv = Utils.findRequiredViewAsType(source, R.id.conditionRcv, "field 'conditionRcv'", RecyclerView.class);
    target.openTimeRcv = Utils.findRequiredViewAsType(source, R.id.openTimeRcv, "field 'openTimeRcv'", RecyclerView.class);
    target.rechargeBtn = Utils.findRequiredViewAsType(source, R.id.rechargeBtn, "field 'rechargeBtn'", TextView.class);
    target.packetTypeImg = Utils.findRequiredViewAsType(source, R.id.packetTypeImg, "field 'packetTypeImg'", ImageView.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendRedPacketFragment target = this.target;
    // A second unbind throws, because the first one has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalRoseNum = null;
    target.leftRoseNum = null;
    target.totalPacketNum = null;
    target.totalAudienceNum = null;
    target.conditionRcv = null;
    target.openTimeRcv = null;
    target.rechargeBtn = null;
    target.packetTypeImg = null;
    target.confirmBtn = null;
  }
}
