/*
 * Binds a JoinedFansFragment to its inflated layout. The constructor looks up each required view
 * by id in source, casts it to the field's widget type and stores it on the target. For five
 * clickable views it also installs a debouncing listener that forwards to target.onClick. unbind
 * reverses this: it drops the target reference, nulls every field the constructor assigned, and
 * detaches the five listeners through the views kept in this object's own fields. The constructor
 * runs on the UI thread and must finish before the fragment uses those fields, and unbind can
 * succeed only once.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class JoinedFansFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets this to null, and that null is also how a second
   * unbind is detected.
   */
  private JoinedFansFragment target;

  /**
   * The clickable views are kept here rather than read back from the target, because unbind nulls
   * the target's fields before it removes these listeners.
   */
  private View viewFansLogoImv;

  private View viewQuestionImv;

  private View viewSignTv;

  private View viewApplyAnchorTv;

  private View viewSendGiftTv;

  /**
   * Each findRequiredView call throws if the id is absent from source, naming the quoted field and
   * method in the message. A layout missing any of these ids therefore fails at bind time rather
   * than later with a null field.
   */
  @UiThread
  public JoinedFansFragment_ViewBinding(final JoinedFansFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fansLogoImv, "field 'fansLogoImv' and method 'onClick'");
    target.fansLogoImv = Utils.castView(view, R.id.fansLogoImv, "field 'fansLogoImv'", FrameLayout.class);
    viewFansLogoImv = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // processed on the main thread, so a quick double tap gives one onClick. All five clickable
    // views share target.onClick, which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.questionImv, "field 'questionImv' and method 'onClick'");
    target.questionImv = Utils.castView(view, R.id.questionImv, "field 'questionImv'", FrameLayout.class);
    viewQuestionImv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handling use findRequiredViewAsType, which does the lookup and the cast
    // in one call.
    target.singleGrade = Utils.findRequiredViewAsType(source, R.id.singleGrade, "field 'singleGrade'", TextView.class);
    target.singleNickname = Utils.findRequiredViewAsType(source, R.id.singleNickname, "field 'singleNickname'", TextView.class);
    target.singleProgressBar = Utils.findRequiredViewAsType(source, R.id.singleProgressBar, "field 'singleProgressBar'", ProgressBar.class);
    target.singleFirst = Utils.findRequiredViewAsType(source, R.id.singleFirst, "field 'singleFirst'", TextView.class);
    target.singleLast = Utils.findRequiredViewAsType(source, R.id.singleLast, "field 'singleLast'", TextView.class);
    view = Utils.findRequiredView(source, R.id.signTv, "field 'signTv' and method 'onClick'");
    target.signTv = Utils.castView(view, R.id.signTv, "field 'signTv'", TextView.class);
    viewSignTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.applyAnchorTv, "field 'applyAnchorTv' and method 'onClick'");
    target.applyAnchorTv = Utils.castView(view, R.id.applyAnchorTv, "field 'applyAnchorTv'", TextView.class);
    viewApplyAnchorTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sendGiftTv, "field 'sendGiftTv' and method 'onClick'");
    target.sendGiftTv = Utils.castView(view, R.id.sendGiftTv, "field 'sendGiftTv'", TextView.class);
    viewSendGiftTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.singleDisparity = Utils.findRequiredViewAsType(source, R.id.singleDisparity, "field 'singleDisparity'", TextView.class);
    target.signTitle = Utils.findRequiredViewAsType(source, R.id.signTitle, "field 'signTitle'", TextView.class);
    target.signDesc = Utils.findRequiredViewAsType(source, R.id.signDesc, "field 'signDesc'", TextView.class);
    target.liveTitle = Utils.findRequiredViewAsType(source, R.id.liveTitle, "field 'liveTitle'", TextView.class);
    target.liveDesc = Utils.findRequiredViewAsType(source, R.id.liveDesc, "field 'liveDesc'", TextView.class);
    target.sendGiftTitle = Utils.findRequiredViewAsType(source, R.id.sendGiftTitle, "field 'sendGiftTitle'", TextView.class);
    target.sendGiftDesc = Utils.findRequiredViewAsType(source, R.id.sendGiftDesc, "field 'sendGiftDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinedFansFragment target = this.target;
    // A second unbind throws here instead of working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the old view tree be released while the fragment
    // object lives on.
    target.fansLogoImv = null;
    target.questionImv = null;
    target.singleGrade = null;
    target.singleNickname = null;
    target.singleProgressBar = null;
    target.singleFirst = null;
    target.singleLast = null;
    target.signTv = null;
    target.applyAnchorTv = null;
    target.sendGiftTv = null;
    target.singleDisparity = null;
    target.signTitle = null;
    target.signDesc = null;
    target.liveTitle = null;
    target.liveDesc = null;
    target.sendGiftTitle = null;
    target.sendGiftDesc = null;

    // Each anonymous listener holds target, so removing them breaks the link from the views back
    // to the fragment.
    viewFansLogoImv.setOnClickListener(null);
    viewFansLogoImv = null;
    viewQuestionImv.setOnClickListener(null);
    viewQuestionImv = null;
    viewSignTv.setOnClickListener(null);
    viewSignTv = null;
    viewApplyAnchorTv.setOnClickListener(null);
    viewApplyAnchorTv = null;
    viewSendGiftTv.setOnClickListener(null);
    viewSendGiftTv = null;
  }
}
