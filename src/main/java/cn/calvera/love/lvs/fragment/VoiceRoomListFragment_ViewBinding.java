/*
 * Binds the fragment's search view, search and empty layouts, grid and refresh layout from the
 * given root view into its fields, and unbind sets those five fields back to null. The fragment's
 * code reads these fields, so this constructor must run before any of them is used.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VoiceRoomListFragment_ViewBinding implements Unbinder {
  private VoiceRoomListFragment target;

  public VoiceRoomListFragment_ViewBinding(VoiceRoomListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, with the field name in
    // the message.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.searchLay = Utils.findRequiredViewAsType(source, R.id.searchLay, "field 'searchLay'", LinearLayout.class);
    target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // The target is cleared before the fields, so calling unbind a second time throws instead of
    // clearing again.
    VoiceRoomListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.searchLay = null;
    target.emptyLay = null;
    target.recycleView = null;
    target.refreshLayout = null;
  }
}
