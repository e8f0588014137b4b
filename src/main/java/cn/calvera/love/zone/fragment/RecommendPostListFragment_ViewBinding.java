/*
 * Binds the fragment's view fields and the add-post button click to the inflated layout, and
 * undoes both in unbind. The constructor looks up each required view by id in source, failing if
 * one is missing or has the wrong type. It also keeps the button so unbind can remove its
 * listener.
 */
package cn.calvera.love.zone.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

public class RecommendPostListFragment_ViewBinding implements Unbinder {
  private RecommendPostListFragment target;

  /**
   * Kept only so unbind can clear the click listener set on the add-post button.
   */
  private View view7f090068;

  public RecommendPostListFragment_ViewBinding(final RecommendPostListFragment target,
      View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.topicRecyclerView = Utils.findRequiredViewAsType(source, R.id.topicRecyclerView, "field 'topicRecyclerView'", RecyclerView.class);
    target.postRecyclerView = Utils.findRequiredViewAsType(source, R.id.postRecyclerView, "field 'postRecyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredView(source, R.id.emptyLayout, "field 'emptyLayout'");
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.inputLayout, "field 'inputLayout'", InputLayout.class);
    view = Utils.findRequiredView(source, R.id.addPostBtn, "method 'addPost'");
    view7f090068 = view;
    // DebouncingOnClickListener forwards the click to addPost and ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPost();
      }
    });
  }

  @Override
  public void unbind() {
    RecommendPostListFragment target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fragment's view fields so they stop referencing the destroyed view hierarchy.
    target.refreshLayout = null;
    target.topicRecyclerView = null;
    target.postRecyclerView = null;
    target.emptyLayout = null;
    target.inputLayout = null;

    view7f090068.setOnClickListener(null);
    view7f090068 = null;
  }
}
