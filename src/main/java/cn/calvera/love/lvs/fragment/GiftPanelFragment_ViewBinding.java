/*
 * Connects the view fields of GiftPanelFragment to the views in its inflated layout and clears
 * them again. The constructor looks up each view by id in source and assigns it to the matching
 * field, and unbind sets those same fields back to null. Unbind can succeed only once per
 * instance.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.ViewPagerIndicator;

import com.google.android.material.tabs.TabLayout;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Holds the fragment between binding and unbinding; a null target marks the bindings as cleared.
 */
public class GiftPanelFragment_ViewBinding implements Unbinder {
  private GiftPanelFragment target;

  @UiThread
  public GiftPanelFragment_ViewBinding(GiftPanelFragment target, View source) {
    this.target = target;

    target.receiverInfoView = Utils.findRequiredViewAsType(source, R.id.receiverInfoView, "field 'receiverInfoView'", LinearLayout.class);
    target.receiverAvatarView = Utils.findRequiredViewAsType(source, R.id.receiverAvatarView, "field 'receiverAvatarView'", RoundedImageView.class);
    target.receiverNameView = Utils.findRequiredViewAsType(source, R.id.receiverNameView, "field 'receiverNameView'", TextView.class);
    target.showAddFriendTip = Utils.findRequiredView(source, R.id.showAddFriendTip, "field 'showAddFriendTip'");
    target.accountInfoBtn = Utils.findRequiredView(source, R.id.accountInfoBtn, "field 'accountInfoBtn'");
    target.giftViewPager = Utils.findRequiredViewAsType(source, R.id.giftList, "field 'giftViewPager'", ViewPager.class);
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.viewPagerIndicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    target.totalBalanceView = Utils.findRequiredViewAsType(source, R.id.totalBalanceView, "field 'totalBalanceView'", TextView.class);
    target.rechargeBtn = Utils.findRequiredView(source, R.id.rechargeBtn, "field 'rechargeBtn'");
    target.tabHost = Utils.findRequiredViewAsType(source, R.id.tabHost, "field 'tabHost'", TabLayout.class);
    target.receiverAvatarView1 = Utils.findRequiredViewAsType(source, R.id.receiverAvatarView1, "field 'receiverAvatarView1'", RoundedImageView.class);
    target.receiverAvatarView2 = Utils.findRequiredViewAsType(source, R.id.receiverAvatarView2, "field 'receiverAvatarView2'", RoundedImageView.class);
    target.receiverAvatarView3 = Utils.findRequiredViewAsType(source, R.id.receiverAvatarView3, "field 'receiverAvatarView3'", RoundedImageView.class);
    target.receiverAvatarView4 = Utils.findRequiredViewAsType(source, R.id.receiverAvatarView4, "field 'receiverAvatarView4'", RoundedImageView.class);
    target.receiverAvatarView5 = Utils.findRequiredViewAsType(source, R.id.receiverAvatarView5, "field 'receiverAvatarView5'", RoundedImageView.class);
    target.receiverAvatarView6 = Utils.findRequiredViewAsType(source, R.id.receiverAvatarView6, "field 'receiverAvatarView6'", RoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftPanelFragment target = this.target;
    // A second unbind finds target null and throws, so each binding is cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the fragment drop its view references; this list must stay in step
    // with the fields set in the constructor.
    target.receiverInfoView = null;
    target.receiverAvatarView = null;
    target.receiverNameView = null;
    target.showAddFriendTip = null;
    target.accountInfoBtn = null;
    target.giftViewPager = null;
    target.viewPagerIndicator = null;
    target.totalBalanceView = null;
    target.rechargeBtn = null;
    target.tabHost = null;
    target.receiverAvatarView1 = null;
    target.receiverAvatarView2 = null;
    target.receiverAvatarView3 = null;
    target.receiverAvatarView4 = null;
    target.receiverAvatarView5 = null;
    target.receiverAvatarView6 = null;
  }
}
