/*
 * Binds ChooseRoomTopicDialog's close view and topic RecyclerView to views in its inflated layout
 * by id. The lookup fails if either view is missing, and the RecyclerView is cast to its field
 * type. unbind clears both fields; it throws if called twice.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class ChooseRoomTopicDialog_ViewBinding implements Unbinder {
  private ChooseRoomTopicDialog target;

  public ChooseRoomTopicDialog_ViewBinding(ChooseRoomTopicDialog target, View source) {
    this.target = target;

    target.topicDialogClose = Utils.findRequiredView(source, R.id.topicDialogClose, "field 'topicDialogClose'");
    target.topicRecyclerView = Utils.findRequiredViewAsType(source, R.id.topicRecyclerView, "field 'topicRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChooseRoomTopicDialog target = this.target;
    // The target is cleared before its fields so that a second call is detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topicDialogClose = null;
    target.topicRecyclerView = null;
  }
}
