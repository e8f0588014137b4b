/*
 * Connects AccountDetailsActivity to its views. The two-argument constructor looks up each view by
 * id under the given root, stores it in the activity's field and attaches debounced click
 * listeners that call the activity's handlers. The one-argument constructor uses the window's
 * decor view as the root. unbind reverses all of this once, clearing the fields and the listeners.
 */
package cn.calvera.love.account.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.ScrollControlledViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.youth.banner.Banner;

/**
 * Binds the Butter Knife fields of AccountDetailsActivity and wires the upload, like, chat, gift
 * and add-post buttons to their methods.
 */
public class AccountDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a second unbind is detected.
     */
    private AccountDetailsActivity target;

    /**
     * Kept so unbind can remove the click listeners, which hold a reference to the activity.
     */
    private View ivUploadImageView;
    private View addTrendsLayoutView;
    private View rlZanView;
    private View rlGiftView;
    private View rlSendView;

    @UiThread
    public AccountDetailsActivity_ViewBinding(AccountDetailsActivity target) {
        // Binds against the whole window, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountDetailsActivity_ViewBinding(final AccountDetailsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type, and names the field in the message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.nameView, "field 'nameView'", TextView.class);
        // A view with a handler is looked up once, stored both in the activity field and in a
        // local kept for unbind, and then given its listener.
        view = Utils.findRequiredView(source, R.id.iv_upload_image, "field 'iv_upload_image' and method 'iv_upload_image'");
        target.iv_upload_image = Utils.castView(view, R.id.iv_upload_image, "field 'iv_upload_image'", ImageView.class);
        ivUploadImageView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.iv_upload_image();
            }
        });
        // moreActionBtn, moreLayout and sendLayout are bound as plain views, with no cast.
        target.moreActionBtn = Utils.findRequiredView(source, R.id.moreActionBtn, "field 'moreActionBtn'");
        target.picturesView = Utils.findRequiredViewAsType(source, R.id.picturesView, "field 'picturesView'", Banner.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.moreLayout = Utils.findRequiredView(source, R.id.moreLayout, "field 'moreLayout'");
        target.backImageView = Utils.findRequiredViewAsType(source, R.id.backImageView, "field 'backImageView'", ImageView.class);
        target.moreImageView = Utils.findRequiredViewAsType(source, R.id.moreImageView, "field 'moreImageView'", ImageView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.iv_vip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'iv_vip'", ImageView.class);
        target.iv_gender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'iv_gender'", ImageView.class);
        target.scrollControlledViewPager = Utils.findRequiredViewAsType(source, R.id.scrollControlledViewPager, "field 'scrollControlledViewPager'", ScrollControlledViewPager.class);
        target.sendLayout = Utils.findRequiredView(source, R.id.sendLayout, "field 'sendLayout'");
        view = Utils.findRequiredView(source, R.id.addTrendsLayout, "field 'addTrendsLayout' and method 'addTrendsLayout'");
        target.addTrendsLayout = view;
        addTrendsLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addTrendsLayout();
            }
        });
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.chat_input_layout = Utils.findRequiredViewAsType(source, R.id.chat_input_layout, "field 'chat_input_layout'", InputLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_zan, "field 'rl_zan' and method 'rl_zan'");
        target.rl_zan = view;
        rlZanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rl_zan();
            }
        });
        // rl_gift calls onViewClicked rather than a method of its own name.
        view = Utils.findRequiredView(source, R.id.rl_gift, "field 'rl_gift' and method 'onViewClicked'");
        target.rl_gift = view;
        rlGiftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_send, "field 'rl_send' and method 'rl_send'");
        target.rl_send = view;
        rlSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rl_send();
            }
        });
        target.giftTv = Utils.findRequiredViewAsType(source, R.id.giftTv, "field 'giftTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountDetailsActivity target = this.target;
        // A second call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the views of its layout.
        target.toolbar = null;
        target.nameView = null;
        target.iv_upload_image = null;
        target.moreActionBtn = null;
        target.picturesView = null;
        target.tabLayout = null;
        target.moreLayout = null;
        target.backImageView = null;
        target.moreImageView = null;
        target.appBarLayout = null;
        target.tv_info = null;
        target.tv_name = null;
        target.iv_vip = null;
        target.iv_gender = null;
        target.scrollControlledViewPager = null;
        target.sendLayout = null;
        target.addTrendsLayout = null;
        target.coordinatorLayout = null;
        target.chat_input_layout = null;
        target.rl_zan = null;
        target.rl_gift = null;
        target.rl_send = null;
        target.giftTv = null;

        // Each kept view loses its listener, which captured target, and is then dropped.
        ivUploadImageView.setOnClickListener(null);
        ivUploadImageView = null;
        addTrendsLayoutView.setOnClickListener(null);
        addTrendsLayoutView = null;
        rlZanView.setOnClickListener(null);
        rlZanView = null;
        rlGiftView.setOnClickListener(null);
        rlGiftView = null;
        rlSendView.setOnClickListener(null);
        rlSendView = null;
    }
}
