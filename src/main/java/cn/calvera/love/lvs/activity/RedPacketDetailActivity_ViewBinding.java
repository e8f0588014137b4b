/*
 * Connects RedPacketDetailActivity's @BindView fields to real views. The constructor looks up each
 * id under a root view and assigns the result to the matching field. unbind clears the link and
 * sets every field back to null. ButterKnife.bind(this) in the activity's onCreate creates an
 * instance of this class.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class RedPacketDetailActivity_ViewBinding implements Unbinder {
  private RedPacketDetailActivity target;

  public RedPacketDetailActivity_ViewBinding(RedPacketDetailActivity target) {
    // Uses the window's decor view as the root, so the whole content of the activity is searched.
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public RedPacketDetailActivity_ViewBinding(RedPacketDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view is not of the given class.
    // The quoted field name appears in that error message.
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    // sepLineView is declared as a plain View, so it is fetched without a type check.
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", RoundedImageView.class);
    target.packetNameTv = Utils.findRequiredViewAsType(source, R.id.packetNameTv, "field 'packetNameTv'", TextView.class);
    target.totalNumTv = Utils.findRequiredViewAsType(source, R.id.totalNumTv, "field 'totalNumTv'", TextView.class);
    target.totalRoseNumTv = Utils.findRequiredViewAsType(source, R.id.totalRoseNumTv, "field 'totalRoseNumTv'", TextView.class);
    target.getPacketNumTv = Utils.findRequiredViewAsType(source, R.id.getPacketNumTv, "field 'getPacketNumTv'", TextView.class);
    target.getRecyclerView = Utils.findRequiredViewAsType(source, R.id.getRecyclerView, "field 'getRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RedPacketDetailActivity target = this.target;
    // A second unbind finds target already null and throws, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled. This turns any later unbind
    // into the error above.
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.sepLineView = null;
    target.avatarView = null;
    target.packetNameTv = null;
    target.totalNumTv = null;
    target.totalRoseNumTv = null;
    target.getPacketNumTv = null;
    target.getRecyclerView = null;
  }
}
