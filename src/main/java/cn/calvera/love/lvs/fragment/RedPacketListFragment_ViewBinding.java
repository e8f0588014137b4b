/*
 * Puts the record link, close button and grid of the red packet layout into the fragment's fields
 * by id with type checks, and unbind clears them along with its own target.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class RedPacketListFragment_ViewBinding implements Unbinder {
  private RedPacketListFragment target;

  /**
   * A required lookup fails at once if the layout lacks one of these ids or a view has another
   * type.
   */
  public RedPacketListFragment_ViewBinding(RedPacketListFragment target, View source) {
    this.target = target;

    target.packetRecordTv = Utils.findRequiredViewAsType(source, R.id.packetRecordTv, "field 'packetRecordTv'", TextView.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.packetListRcv = Utils.findRequiredViewAsType(source, R.id.packetListRcv, "field 'packetListRcv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RedPacketListFragment target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.packetRecordTv = null;
    target.closeBtn = null;
    target.packetListRcv = null;
  }
}
