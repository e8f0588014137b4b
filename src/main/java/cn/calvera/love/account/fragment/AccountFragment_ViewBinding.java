/*
 * Binds an AccountFragment's view fields to views found under a layout root, and sends clicks on a
 * fixed set of those views to the fragment's single onclick method. The constructor looks up each
 * view by resource id and casts it to the field's type where one is needed. It stores the view in
 * the fragment, and for each clickable view it also keeps a private reference and installs a
 * debouncing listener. unbind undoes this: it nulls every fragment field, then detaches each
 * listener and drops the private references. The constructor runs once per instance, and unbind
 * may follow only once, because a second call throws.
 */
package cn.calvera.love.account.fragment;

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

/**
 * Implements ButterKnife's Unbinder, so the fragment can hold this object and later call unbind to
 * release every view it was given here.
 */
public class AccountFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being filled in. It is set in the constructor and nulled by unbind, and a null
     * value is what marks the bindings as already cleared.
     */
    private AccountFragment target;

    /**
     * Each field of this kind holds a view that received a click listener. They are kept apart
     * from the fragment's fields because unbind nulls those first and then still needs these to
     * detach listeners, and because redPacketLayoutView has no fragment field at all.
     */
    private View avatarLayView;
    private View nickNameTvView;
    private View moreBtnView;
    private View phoneLayView;
    private View idCardLayView;
    private View nameLayView;
    private View basicInfoLayView;
    private View conditionLayView;
    private View tagLayView;
    private View roseLayView;
    private View vipLayView;
    private View walletLayView;
    private View adviceLayView;
    private View settingLayView;
    private View liwuLayView;
    private View copyIdTvView;
    private View trendsLayoutView;
    private View masterLayView;
    private View apprenticeLayView;
    private View recommendLayView;
    private View redPacketLayoutView;

    /**
     * source is the root searched for every id. Each required lookup throws IllegalStateException
     * naming the description string if the id is absent or the view has the wrong type. A failure
     * partway leaves the earlier fields assigned and the earlier listeners attached.
     */
    public AccountFragment_ViewBinding(final AccountFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType does the lookup and the type check in one call, and is used for
        // fields that take no click listener.
        target.hostAvatarView = Utils.findRequiredViewAsType(source, R.id.hostAvatarView, "field 'hostAvatarView'", RoundedImageView.class);
        // Reused as scratch for each clickable view, which needs the uncast View to be both cast
        // into a field and given a listener.
        View view;
        // The description names both the field and the method, so a missing-view error points at
        // both uses of this id.
        view = Utils.findRequiredView(source, R.id.avatarLay, "field 'avatarLay' and method 'onclick'");
        // castView checks the found view against RelativeLayout before the fragment field receives
        // it.
        target.avatarLay = Utils.castView(view, R.id.avatarLay, "field 'avatarLay'", RelativeLayout.class);
        avatarLayView = view;
        // ButterKnife's DebouncingOnClickListener drops a click that arrives before the re-enable
        // posted by the previous accepted click has run. That gate is shared by every such
        // listener, so two near-simultaneous taps on different rows here produce one onclick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this constructor calls the same target.onclick with the
                // clicked view, so the fragment must tell the rows apart by the view's id. The
                // captured constructor parameter, not this.target, is used, so it stays non-null
                // after unbind clears the field; unbind detaches the listener instead.
                target.onclick(v);
            }
        });
        // nickNameTv is both a displayed TextView field and a click source routed to onclick.
        view = Utils.findRequiredView(source, R.id.nickNameTv, "field 'nickNameTv' and method 'onclick'");
        target.nickNameTv = Utils.castView(view, R.id.nickNameTv, "field 'nickNameTv'", TextView.class);
        nickNameTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // The age, location and id text views are display-only, so they get no listener and no
        // private reference.
        target.ageTv = Utils.findRequiredViewAsType(source, R.id.ageTv, "field 'ageTv'", TextView.class);
        target.locationTv = Utils.findRequiredViewAsType(source, R.id.locationTv, "field 'locationTv'", TextView.class);
        target.IdTv = Utils.findRequiredViewAsType(source, R.id.IdTv, "field 'IdTv'", TextView.class);
        // moreBtn is a FrameLayout that acts as a button through the same shared onclick route.
        view = Utils.findRequiredView(source, R.id.moreBtn, "field 'moreBtn' and method 'onclick'");
        target.moreBtn = Utils.castView(view, R.id.moreBtn, "field 'moreBtn'", FrameLayout.class);
        moreBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // From here each row follows one pattern: its icon and label are fetched as display
        // fields, then its enclosing layout is fetched as the clickable part.
        target.phoneImv = Utils.findRequiredViewAsType(source, R.id.phoneImv, "field 'phoneImv'", ImageView.class);
        target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phoneTv, "field 'phoneTv'", TextView.class);
        // Only the container LinearLayout listens for clicks; taps on the icon or label reach it
        // only if those children do not consume the touch themselves.
        view = Utils.findRequiredView(source, R.id.phoneLay, "field 'phoneLay' and method 'onclick'");
        target.phoneLay = Utils.castView(view, R.id.phoneLay, "field 'phoneLay'", LinearLayout.class);
        phoneLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // The id-card row uses the same icon, label and LinearLayout container arrangement as the
        // phone row.
        target.idCardImv = Utils.findRequiredViewAsType(source, R.id.idCardImv, "field 'idCardImv'", ImageView.class);
        target.idCardTv = Utils.findRequiredViewAsType(source, R.id.idCardTv, "field 'idCardTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.idCardLay, "field 'idCardLay' and method 'onclick'");
        target.idCardLay = Utils.castView(view, R.id.idCardLay, "field 'idCardLay'", LinearLayout.class);
        idCardLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // The name row is the last of the three LinearLayout rows; the rows after it use
        // RelativeLayout containers.
        target.nameImv = Utils.findRequiredViewAsType(source, R.id.nameImv, "field 'nameImv'", ImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.nameLay, "field 'nameLay' and method 'onclick'");
        target.nameLay = Utils.castView(view, R.id.nameLay, "field 'nameLay'", LinearLayout.class);
        nameLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // Rows starting here add a pair of finish fields, a text view and an image view, alongside
        // the usual icon and label.
        target.basicInfoImv = Utils.findRequiredViewAsType(source, R.id.basicInfoImv, "field 'basicInfoImv'", ImageView.class);
        target.basicInfoTv = Utils.findRequiredViewAsType(source, R.id.basicInfoTv, "field 'basicInfoTv'", TextView.class);
        target.finishInfoTv = Utils.findRequiredViewAsType(source, R.id.finishInfoTv, "field 'finishInfoTv'", TextView.class);
        target.finishBasicImv = Utils.findRequiredViewAsType(source, R.id.finishBasicImv, "field 'finishBasicImv'", ImageView.class);
        // The container id must resolve to a RelativeLayout, otherwise castView throws.
        view = Utils.findRequiredView(source, R.id.basicInfoLay, "field 'basicInfoLay' and method 'onclick'");
        target.basicInfoLay = Utils.castView(view, R.id.basicInfoLay, "field 'basicInfoLay'", RelativeLayout.class);
        basicInfoLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // The condition row repeats the four display fields plus clickable container arrangement
        // of the basic-info row.
        target.conditionImv = Utils.findRequiredViewAsType(source, R.id.conditionImv, "field 'conditionImv'", ImageView.class);
        target.conditionTv = Utils.findRequiredViewAsType(source, R.id.conditionTv, "field 'conditionTv'", TextView.class);
        target.finishConTv = Utils.findRequiredViewAsType(source, R.id.finishConTv, "field 'finishConTv'", TextView.class);
        target.finishConImv = Utils.findRequiredViewAsType(source, R.id.finishConImv, "field 'finishConImv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.conditionLay, "field 'conditionLay' and method 'onclick'");
        target.conditionLay = Utils.castView(view, R.id.conditionLay, "field 'conditionLay'", RelativeLayout.class);
        conditionLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // The tag row uses the same four display fields and clickable RelativeLayout.
        target.tagImv = Utils.findRequiredViewAsType(source, R.id.tagImv, "field 'tagImv'", ImageView.class);
        target.tagTv = Utils.findRequiredViewAsType(source, R.id.tagTv, "field 'tagTv'", TextView.class);
        target.finishTagTv = Utils.findRequiredViewAsType(source, R.id.finishTagTv, "field 'finishTagTv'", TextView.class);
        target.finishTagImv = Utils.findRequiredViewAsType(source, R.id.finishTagImv, "field 'finishTagImv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tagLay, "field 'tagLay' and method 'onclick'");
        target.tagLay = Utils.castView(view, R.id.tagLay, "field 'tagLay'", RelativeLayout.class);
        tagLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // The rose row has the same shape. Its red-dot indicator, roseRedPointView, is bound much
        // later, near the end of the constructor.
        target.roseImv = Utils.findRequiredViewAsType(source, R.id.roseImv, "field 'roseImv'", ImageView.class);
        target.roseTv = Utils.findRequiredViewAsType(source, R.id.roseTv, "field 'roseTv'", TextView.class);
        target.finishRoseTv = Utils.findRequiredViewAsType(source, R.id.finishRoseTv, "field 'finishRoseTv'", TextView.class);
        target.finishRoseImv = Utils.findRequiredViewAsType(source, R.id.finishRoseImv, "field 'finishRoseImv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.roseLay, "field 'roseLay' and method 'onclick'");
        target.roseLay = Utils.castView(view, R.id.roseLay, "field 'roseLay'", RelativeLayout.class);
        roseLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // The vip row follows the same four-field layout before its clickable container.
        target.vipImv = Utils.findRequiredViewAsType(source, R.id.vipImv, "field 'vipImv'", ImageView.class);
        target.vipTv = Utils.findRequiredViewAsType(source, R.id.vipTv, "field 'vipTv'", TextView.class);
        target.finishVipTv = Utils.findRequiredViewAsType(source, R.id.finishVipTv, "field 'finishVipTv'", TextView.class);
        target.finishVipImv = Utils.findRequiredViewAsType(source, R.id.finishVipImv, "field 'finishVipImv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.vipLay, "field 'vipLay' and method 'onclick'");
        target.vipLay = Utils.castView(view, R.id.vipLay, "field 'vipLay'", RelativeLayout.class);
        vipLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // The wallet row has no finish fields, only an icon, a label and a clickable container.
        target.walletImv = Utils.findRequiredViewAsType(source, R.id.walletImv, "field 'walletImv'", ImageView.class);
        target.walletTv = Utils.findRequiredViewAsType(source, R.id.walletTv, "field 'walletTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.walletLay, "field 'walletLay' and method 'onclick'");
        target.walletLay = Utils.castView(view, R.id.walletLay, "field 'walletLay'", RelativeLayout.class);
        walletLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // The advice row has the same three-part shape as the wallet row.
        target.adviceImv = Utils.findRequiredViewAsType(source, R.id.adviceImv, "field 'adviceImv'", ImageView.class);
        target.adviceTv = Utils.findRequiredViewAsType(source, R.id.adviceTv, "field 'adviceTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.adviceLay, "field 'adviceLay' and method 'onclick'");
        target.adviceLay = Utils.castView(view, R.id.adviceLay, "field 'adviceLay'", RelativeLayout.class);
        adviceLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // The setting row also has only an icon, a label and a clickable container.
        target.settingImv = Utils.findRequiredViewAsType(source, R.id.settingImv, "field 'settingImv'", ImageView.class);
        target.settingTv = Utils.findRequiredViewAsType(source, R.id.settingTv, "field 'settingTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.settingLay, "field 'settingLay' and method 'onclick'");
        target.settingLay = Utils.castView(view, R.id.settingLay, "field 'settingLay'", RelativeLayout.class);
        settingLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // The liwu row returns to the four display fields, with the names used as they stand.
        target.liwuImv = Utils.findRequiredViewAsType(source, R.id.liwuImv, "field 'liwuImv'", ImageView.class);
        target.liwuTv = Utils.findRequiredViewAsType(source, R.id.liwuTv, "field 'liwuTv'", TextView.class);
        target.finishliwuTv = Utils.findRequiredViewAsType(source, R.id.finishliwuTv, "field 'finishliwuTv'", TextView.class);
        target.finishliwuImv = Utils.findRequiredViewAsType(source, R.id.finishliwuImv, "field 'finishliwuImv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.liwuLay, "field 'liwuLay' and method 'onclick'");
        target.liwuLay = Utils.castView(view, R.id.liwuLay, "field 'liwuLay'", RelativeLayout.class);
        liwuLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // inviteLay is bound as a field but gets no listener here, so clicks on it are not routed
        // to onclick by this class.
        target.inviteLay = Utils.findRequiredViewAsType(source, R.id.inviteLay, "field 'inviteLay'", LinearLayout.class);
        target.trendsTextView = Utils.findRequiredViewAsType(source, R.id.trendsTextView, "field 'trendsTextView'", TextView.class);
        // copyIdTv is a TextView that is both a field and a click source.
        view = Utils.findRequiredView(source, R.id.copyIdTv, "field 'copyIdTv' and method 'onclick'");
        target.copyIdTv = Utils.castView(view, R.id.copyIdTv, "field 'copyIdTv'", TextView.class);
        copyIdTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        target.trendsImageView = Utils.findRequiredViewAsType(source, R.id.trendsImageView, "field 'trendsImageView'", ImageView.class);
        target.trendTextView = Utils.findRequiredViewAsType(source, R.id.trendTextView, "field 'trendTextView'", TextView.class);
        target.trendsMoreImageView = Utils.findRequiredViewAsType(source, R.id.trendsMoreImageView, "field 'trendsMoreImageView'", ImageView.class);
        // trendsLayout is clickable, while the three trend views fetched just above it are
        // display-only.
        view = Utils.findRequiredView(source, R.id.trendsLayout, "field 'trendsLayout' and method 'onclick'");
        target.trendsLayout = Utils.castView(view, R.id.trendsLayout, "field 'trendsLayout'", RelativeLayout.class);
        trendsLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // findRequiredView returns a plain View with no cast, so the makeupLayout field must be
        // declared as View or a supertype of it.
        target.makeupLayout = Utils.findRequiredView(source, R.id.makeupLayout, "field 'makeupLayout'");
        target.masterImv = Utils.findRequiredViewAsType(source, R.id.masterImv, "field 'masterImv'", ImageView.class);
        target.masterTv = Utils.findRequiredViewAsType(source, R.id.masterTv, "field 'masterTv'", TextView.class);
        target.finishMasterImv = Utils.findRequiredViewAsType(source, R.id.finishMasterImv, "field 'finishMasterImv'", ImageView.class);
        // The master row binds only one finish field, an image view, before its clickable
        // container.
        view = Utils.findRequiredView(source, R.id.masterLay, "field 'masterLay' and method 'onclick'");
        target.masterLay = Utils.castView(view, R.id.masterLay, "field 'masterLay'", RelativeLayout.class);
        masterLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // The apprentice row mirrors the master row; finishpprenticeImv is used with the spelling
        // the field and id already have.
        target.apprenticeImv = Utils.findRequiredViewAsType(source, R.id.apprenticeImv, "field 'apprenticeImv'", ImageView.class);
        target.apprenticeTv = Utils.findRequiredViewAsType(source, R.id.apprenticeTv, "field 'apprenticeTv'", TextView.class);
        target.finishpprenticeImv = Utils.findRequiredViewAsType(source, R.id.finishpprenticeImv, "field 'finishpprenticeImv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.apprenticeLay, "field 'apprenticeLay' and method 'onclick'");
        target.apprenticeLay = Utils.castView(view, R.id.apprenticeLay, "field 'apprenticeLay'", RelativeLayout.class);
        apprenticeLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        target.recommendImv = Utils.findRequiredViewAsType(source, R.id.recommendImv, "field 'recommendImv'", ImageView.class);
        target.recommendTv = Utils.findRequiredViewAsType(source, R.id.recommendTv, "field 'recommendTv'", TextView.class);
        // The recommend row's container is the last clickable view that also has a matching
        // fragment field.
        view = Utils.findRequiredView(source, R.id.recommendLay, "field 'recommendLay' and method 'onclick'");
        target.recommendLay = Utils.castView(view, R.id.recommendLay, "field 'recommendLay'", RelativeLayout.class);
        recommendLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        target.makeupIconView = Utils.findRequiredViewAsType(source, R.id.makeupIconView, "field 'makeupIconView'", ImageView.class);
        // Both red-point views are fetched as plain Views with no type check.
        target.inviteRedPointView = Utils.findRequiredView(source, R.id.inviteRedPointView, "field 'inviteRedPointView'");
        target.roseRedPointView = Utils.findRequiredView(source, R.id.roseRedPointView, "field 'roseRedPointView'");
        // This description names only the method, because the fragment has no field for this view.
        // redPacketLayoutView is therefore the only reference kept to it, and unbind needs it to
        // remove the listener.
        view = Utils.findRequiredView(source, R.id.redPacketLayout, "method 'onclick'");
        redPacketLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy is taken so the field can be cleared before the fragment's views are
        // released.
        AccountFragment target = this.target;
        // A null target means unbind already ran, so a second call fails fast instead of touching
        // released state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so that even if a later step throws, a repeated unbind still hits the
        // guard above.
        this.target = null;

        // Nulling each fragment field drops the fragment's hold on the view tree. Any fragment
        // code that reads these fields after unbind gets null, so it must check or avoid them.
        target.hostAvatarView = null;
        target.avatarLay = null;
        target.nickNameTv = null;
        target.ageTv = null;
        target.locationTv = null;
        target.IdTv = null;
        target.moreBtn = null;
        target.phoneImv = null;
        target.phoneTv = null;
        target.phoneLay = null;
        target.idCardImv = null;
        target.idCardTv = null;
        target.idCardLay = null;
        target.nameImv = null;
        target.nameTv = null;
        target.nameLay = null;
        target.basicInfoImv = null;
        target.basicInfoTv = null;
        target.finishInfoTv = null;
        target.finishBasicImv = null;
        target.basicInfoLay = null;
        target.conditionImv = null;
        target.conditionTv = null;
        target.finishConTv = null;
        target.finishConImv = null;
        target.conditionLay = null;
        target.tagImv = null;
        target.tagTv = null;
        target.finishTagTv = null;
        target.finishTagImv = null;
        target.tagLay = null;
        target.roseImv = null;
        target.roseTv = null;
        target.finishRoseTv = null;
        target.finishRoseImv = null;
        target.roseLay = null;
        target.vipImv = null;
        target.vipTv = null;
        target.finishVipTv = null;
        target.finishVipImv = null;
        target.vipLay = null;
        target.walletImv = null;
        target.walletTv = null;
        target.walletLay = null;
        target.adviceImv = null;
        target.adviceTv = null;
        target.adviceLay = null;
        target.settingImv = null;
        target.settingTv = null;
        target.settingLay = null;
        target.liwuImv = null;
        target.liwuTv = null;
        target.finishliwuTv = null;
        target.finishliwuImv = null;
        target.liwuLay = null;
        target.inviteLay = null;
        target.trendsTextView = null;
        target.copyIdTv = null;
        target.trendsImageView = null;
        target.trendTextView = null;
        target.trendsMoreImageView = null;
        target.trendsLayout = null;
        target.makeupLayout = null;
        target.masterImv = null;
        target.masterTv = null;
        target.finishMasterImv = null;
        target.masterLay = null;
        target.apprenticeImv = null;
        target.apprenticeTv = null;
        target.finishpprenticeImv = null;
        target.apprenticeLay = null;
        target.recommendImv = null;
        target.recommendTv = null;
        target.recommendLay = null;
        target.makeupIconView = null;
        target.inviteRedPointView = null;
        target.roseRedPointView = null;

        // Listeners are removed through the private references, since the matching fragment fields
        // were nulled above. Removing them stops later taps from reaching a fragment whose view
        // fields are now null.
        avatarLayView.setOnClickListener(null);
        avatarLayView = null;
        nickNameTvView.setOnClickListener(null);
        nickNameTvView = null;
        moreBtnView.setOnClickListener(null);
        moreBtnView = null;
        phoneLayView.setOnClickListener(null);
        phoneLayView = null;
        idCardLayView.setOnClickListener(null);
        idCardLayView = null;
        nameLayView.setOnClickListener(null);
        nameLayView = null;
        basicInfoLayView.setOnClickListener(null);
        basicInfoLayView = null;
        conditionLayView.setOnClickListener(null);
        conditionLayView = null;
        tagLayView.setOnClickListener(null);
        tagLayView = null;
        roseLayView.setOnClickListener(null);
        roseLayView = null;
        vipLayView.setOnClickListener(null);
        vipLayView = null;
        walletLayView.setOnClickListener(null);
        walletLayView = null;
        adviceLayView.setOnClickListener(null);
        adviceLayView = null;
        settingLayView.setOnClickListener(null);
        settingLayView = null;
        liwuLayView.setOnClickListener(null);
        liwuLayView = null;
        // copyIdTv's listener is detached like the row containers, even though it is a TextView
        // rather than a layout.
        copyIdTvView.setOnClickListener(null);
        copyIdTvView = null;
        trendsLayoutView.setOnClickListener(null);
        trendsLayoutView = null;
        masterLayView.setOnClickListener(null);
        masterLayView = null;
        apprenticeLayView.setOnClickListener(null);
        apprenticeLayView = null;
        recommendLayView.setOnClickListener(null);
        recommendLayView = null;
        // redPacketLayout is detached last. This reference is the only handle this class has on
        // that view.
        redPacketLayoutView.setOnClickListener(null);
        // After this every reference is gone, and this instance cannot bind again; binding anew
        // means building a new instance.
        redPacketLayoutView = null;
    }
}
