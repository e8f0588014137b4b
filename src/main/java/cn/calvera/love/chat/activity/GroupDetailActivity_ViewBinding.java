/*
 * Wires a GroupDetailActivity to its layout. The constructor looks up each required view by id,
 * casts it into the activity's matching field, and attaches a click listener to the buttons and
 * member rows. All of those listeners forward to the single target.onClick(View), so that method
 * must tell the views apart by id. The views that got listeners are also kept in this object's own
 * fields, because unbind needs them to detach the listeners after the activity's fields are
 * cleared. Construct this after the content view is set, and call unbind at most once.
 */
package cn.calvera.love.chat.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class GroupDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private GroupDetailActivity target;

  /**
   * Each view… field here holds one view that received a click listener, kept only so unbind can
   * remove that listener; the activity's own field for the same view is nulled separately.
   */
  private View view7f0901ad;

  private View view7f0904fc;

  private View view7f090242;

  private View view7f0903c3;

  private View view7f09025e;

  private View view7f090442;

  private View view7f090443;

  private View view7f090444;

  private View view7f090445;

  private View view7f090446;

  private View view7f090441;

  public GroupDetailActivity_ViewBinding(GroupDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public GroupDetailActivity_ViewBinding(final GroupDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException quoting this description when the id is
    // absent from source, and castView throws likewise when the view is not a FrameLayout, so a
    // layout mismatch surfaces at bind time rather than as a null field later.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onClick'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    view7f0901ad = view;
    // The debouncing listener suppresses repeat clicks that arrive before the previous one is
    // handled, then forwards to the shared onClick; every clickable view below follows the same
    // pattern.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photoBtn, "field 'photoBtn' and method 'onClick'");
    target.photoBtn = Utils.castView(view, R.id.photoBtn, "field 'photoBtn'", FrameLayout.class);
    view7f0904fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views use findRequiredViewAsType, which combines the lookup and the type check,
    // and get no listener.
    target.groupNameTv = Utils.findRequiredViewAsType(source, R.id.groupNameTv, "field 'groupNameTv'", TextView.class);
    target.groupIdTv = Utils.findRequiredViewAsType(source, R.id.groupIdTv, "field 'groupIdTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.editBtn, "field 'editBtn' and method 'onClick'");
    target.editBtn = Utils.castView(view, R.id.editBtn, "field 'editBtn'", FrameLayout.class);
    view7f090242 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.noticeTv = Utils.findRequiredViewAsType(source, R.id.noticeTv, "field 'noticeTv'", TextView.class);
    target.bgImv = Utils.findRequiredViewAsType(source, R.id.bgImv, "field 'bgImv'", ImageView.class);
    target.memberNumTv = Utils.findRequiredViewAsType(source, R.id.memberNumTv, "field 'memberNumTv'", TextView.class);
    // moreBtn is bound as a field but gets no listener here.
    target.moreBtn = Utils.findRequiredViewAsType(source, R.id.moreBtn, "field 'moreBtn'", FrameLayout.class);
    // The five avatar and nickname pairs are numbered 1 to 5, alongside the member rows mem1 to
    // mem5 bound further down.
    target.groupAvatarView1 = Utils.findRequiredViewAsType(source, R.id.groupAvatarView1, "field 'groupAvatarView1'", RoundedImageView.class);
    target.nickNameTv1 = Utils.findRequiredViewAsType(source, R.id.nickNameTv1, "field 'nickNameTv1'", TextView.class);
    target.groupAvatarView2 = Utils.findRequiredViewAsType(source, R.id.groupAvatarView2, "field 'groupAvatarView2'", RoundedImageView.class);
    target.nickNameTv2 = Utils.findRequiredViewAsType(source, R.id.nickNameTv2, "field 'nickNameTv2'", TextView.class);
    target.groupAvatarView3 = Utils.findRequiredViewAsType(source, R.id.groupAvatarView3, "field 'groupAvatarView3'", RoundedImageView.class);
    target.nickNameTv3 = Utils.findRequiredViewAsType(source, R.id.nickNameTv3, "field 'nickNameTv3'", TextView.class);
    target.groupAvatarView4 = Utils.findRequiredViewAsType(source, R.id.groupAvatarView4, "field 'groupAvatarView4'", RoundedImageView.class);
    target.nickNameTv4 = Utils.findRequiredViewAsType(source, R.id.nickNameTv4, "field 'nickNameTv4'", TextView.class);
    target.groupAvatarView5 = Utils.findRequiredViewAsType(source, R.id.groupAvatarView5, "field 'groupAvatarView5'", RoundedImageView.class);
    target.nickNameTv5 = Utils.findRequiredViewAsType(source, R.id.nickNameTv5, "field 'nickNameTv5'", TextView.class);
    view = Utils.findRequiredView(source, R.id.joinBtn, "field 'joinBtn' and method 'onClick'");
    // joinBtn and exitBtn are cast to TextView rather than FrameLayout; the class passed here has
    // to fit the field's declared type in the activity.
    target.joinBtn = Utils.castView(view, R.id.joinBtn, "field 'joinBtn'", TextView.class);
    view7f0903c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exitBtn, "field 'exitBtn' and method 'onClick'");
    target.exitBtn = Utils.castView(view, R.id.exitBtn, "field 'exitBtn'", TextView.class);
    view7f09025e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Member rows mem2 to mem5 share the onClick handler too; mem1 is bound last, after
    // bottomView, but is handled the same way.
    view = Utils.findRequiredView(source, R.id.mem2, "field 'mem2' and method 'onClick'");
    target.mem2 = Utils.castView(view, R.id.mem2, "field 'mem2'", LinearLayout.class);
    view7f090442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mem3, "field 'mem3' and method 'onClick'");
    target.mem3 = Utils.castView(view, R.id.mem3, "field 'mem3'", LinearLayout.class);
    view7f090443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mem4, "field 'mem4' and method 'onClick'");
    target.mem4 = Utils.castView(view, R.id.mem4, "field 'mem4'", LinearLayout.class);
    view7f090444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mem5, "field 'mem5' and method 'onClick'");
    target.mem5 = Utils.castView(view, R.id.mem5, "field 'mem5'", LinearLayout.class);
    view7f090445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.headView = Utils.findRequiredViewAsType(source, R.id.headView, "field 'headView'", FrameLayout.class);
    // memNumbLay is checked against RelativeLayout, and headView and bottomView around it are
    // plain containers without listeners.
    view = Utils.findRequiredView(source, R.id.memNumbLay, "field 'memNumbLay' and method 'onClick'");
    target.memNumbLay = Utils.castView(view, R.id.memNumbLay, "field 'memNumbLay'", RelativeLayout.class);
    view7f090446 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottomView, "field 'bottomView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.mem1, "field 'mem1' and method 'onClick'");
    target.mem1 = Utils.castView(view, R.id.mem1, "field 'mem1'", LinearLayout.class);
    view7f090441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    GroupDetailActivity target = this.target;
    // Because target is cleared first, any later unbind call fails here instead of touching an
    // activity that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree, so activity code that
    // runs after unbind sees null views.
    target.closeBtn = null;
    target.photoBtn = null;
    target.groupNameTv = null;
    target.groupIdTv = null;
    target.editBtn = null;
    target.noticeTv = null;
    target.bgImv = null;
    target.memberNumTv = null;
    target.moreBtn = null;
    target.groupAvatarView1 = null;
    target.nickNameTv1 = null;
    target.groupAvatarView2 = null;
    target.nickNameTv2 = null;
    target.groupAvatarView3 = null;
    target.nickNameTv3 = null;
    target.groupAvatarView4 = null;
    target.nickNameTv4 = null;
    target.groupAvatarView5 = null;
    target.nickNameTv5 = null;
    target.joinBtn = null;
    target.exitBtn = null;
    target.mem2 = null;
    target.mem3 = null;
    target.mem4 = null;
    target.mem5 = null;
    target.headView = null;
    target.memNumbLay = null;
    target.bottomView = null;
    target.mem1 = null;

    // Listeners are removed through the saved views because the activity fields were just nulled;
    // this releases each anonymous listener, which holds a reference to the final target
    // parameter.
    view7f0901ad.setOnClickListener(null);
    view7f0901ad = null;
    view7f0904fc.setOnClickListener(null);
    view7f0904fc = null;
    view7f090242.setOnClickListener(null);
    view7f090242 = null;
    view7f0903c3.setOnClickListener(null);
    view7f0903c3 = null;
    view7f09025e.setOnClickListener(null);
    view7f09025e = null;
    view7f090442.setOnClickListener(null);
    view7f090442 = null;
    view7f090443.setOnClickListener(null);
    view7f090443 = null;
    view7f090444.setOnClickListener(null);
    view7f090444 = null;
    view7f090445.setOnClickListener(null);
    view7f090445 = null;
    view7f090446.setOnClickListener(null);
    view7f090446 = null;
    view7f090441.setOnClickListener(null);
    view7f090441 = null;
  }
}
