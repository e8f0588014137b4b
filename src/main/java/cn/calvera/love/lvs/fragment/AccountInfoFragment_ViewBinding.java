/*
 * Connects an AccountInfoFragment to its inflated layout through ButterKnife. The constructor
 * finds each required view in source and stores it in the matching fragment field. The avatar and
 * close views are also wired to the fragment's avatarView() and ivClose() handlers through
 * debouncing click listeners. unbind reverses this work by nulling the fields and detaching both
 * listeners, and it may run only once per binding.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class AccountInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the marker that the bindings are already cleared.
   */
  private AccountInfoFragment target;

  /**
   * Kept only so that unbind can remove the click listener from this view.
   */
  private View avatarClickableView;

  private View ivCloseView;

  public AccountInfoFragment_ViewBinding(final AccountInfoFragment target, View source) {
    this.target = target;

    // findRequiredView throws an exception naming the field when the id is absent from source.
    target.moreBtn = Utils.findRequiredView(source, R.id.moreBtn, "field 'moreBtn'");
    target.kickOutAnchorBtn = Utils.findRequiredView(source, R.id.kickOutAnchorBtn, "field 'kickOutAnchorBtn'");
    // The AsType variant also casts the found view to the given class.
    target.muteBtn = Utils.findRequiredViewAsType(source, R.id.muteBtn, "field 'muteBtn'", TextView.class);
    target.accountTagView = Utils.findRequiredViewAsType(source, R.id.accountTagView, "field 'accountTagView'", RecyclerView.class);
    View view;
    // One lookup serves both the field and the click handler; the raw view is cast for the field
    // and kept as a View for unbinding.
    view = Utils.findRequiredView(source, R.id.avatarView, "field 'avatarView' and method 'avatarView'");
    target.avatarView = Utils.castView(view, R.id.avatarView, "field 'avatarView'", RoundedImageView.class);
    avatarClickableView = view;
    // ButterKnife's debouncing listener drops a click that follows too soon after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.avatarView();
      }
    });
    target.nameView = Utils.findRequiredViewAsType(source, R.id.nameView, "field 'nameView'", TextView.class);
    target.infoView = Utils.findRequiredViewAsType(source, R.id.infoView, "field 'infoView'", TextView.class);
    target.vipImage = Utils.findRequiredViewAsType(source, R.id.vipImage, "field 'vipImage'", ImageView.class);
    target.userDetailPanel = Utils.findRequiredView(source, R.id.userDetailPanel, "field 'userDetailPanel'");
    target.heightView = Utils.findRequiredViewAsType(source, R.id.heightView, "field 'heightView'", TextView.class);
    target.incomeView = Utils.findRequiredViewAsType(source, R.id.incomeView, "field 'incomeView'", TextView.class);
    target.marriageView = Utils.findRequiredViewAsType(source, R.id.marriageView, "field 'marriageView'", TextView.class);
    target.schoolingView = Utils.findRequiredViewAsType(source, R.id.schoolingView, "field 'schoolingView'", TextView.class);
    target.requirementView = Utils.findRequiredViewAsType(source, R.id.requirementView, "field 'requirementView'", TextView.class);
    target.controlPanel = Utils.findRequiredView(source, R.id.controlPanel, "field 'controlPanel'");
    target.atSomeoneBtn = Utils.findRequiredViewAsType(source, R.id.atSomeoneBtn, "field 'atSomeoneBtn'", TextView.class);
    target.addFriendBtn = Utils.findRequiredViewAsType(source, R.id.addFriendBtn, "field 'addFriendBtn'", TextView.class);
    target.tv_tg_title = Utils.findRequiredViewAsType(source, R.id.tv_tg_title, "field 'tv_tg_title'", TextView.class);
    target.ll_tags = Utils.findRequiredView(source, R.id.ll_tags, "field 'll_tags'");
    target.ll_requirement = Utils.findRequiredView(source, R.id.ll_requirement, "field 'll_requirement'");
    target.ll_detail_info = Utils.findRequiredView(source, R.id.ll_detail_info, "field 'll_detail_info'");
    // Only a method is bound to this id, so no fragment field is set.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'ivClose'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivClose();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is nulled.
    AccountInfoFragment target = this.target;
    // A second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moreBtn = null;
    target.kickOutAnchorBtn = null;
    target.muteBtn = null;
    target.accountTagView = null;
    target.avatarView = null;
    target.nameView = null;
    target.infoView = null;
    target.vipImage = null;
    target.userDetailPanel = null;
    target.heightView = null;
    target.incomeView = null;
    target.marriageView = null;
    target.schoolingView = null;
    target.requirementView = null;
    target.controlPanel = null;
    target.atSomeoneBtn = null;
    target.addFriendBtn = null;
    target.tv_tg_title = null;
    target.ll_tags = null;
    target.ll_requirement = null;
    target.ll_detail_info = null;

    // Detaching the listeners stops the views from keeping the fragment reachable.
    avatarClickableView.setOnClickListener(null);
    avatarClickableView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
