/*
 * Extends the seven-anchor room binding with host-only views: the anchor list button, the
 * request-count panel and count, and the balance alert and its tip. The parent constructor binds
 * the shared room views first. unbind() clears the host fields, then calls the parent's unbind().
 * Every lookup is required, so a missing id fails binding.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.calvera.love.R;

public class SevenAnchorHostActivity_ViewBinding extends SevenAnchorRoomActivity_ViewBinding {
    /**
     * Same activity as the parent's target, typed as the host subclass; this reference is cleared
     * separately from the parent's.
     */
    private SevenAnchorHostActivity target;

    public SevenAnchorHostActivity_ViewBinding(SevenAnchorHostActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SevenAnchorHostActivity_ViewBinding(SevenAnchorHostActivity target, View source) {
        // Shared room views are bound before the host-only ones.
        super(target, source);
        this.target = target;

        target.anchorListBtn = Utils.findRequiredViewAsType(source, R.id.anchorListBtn, "field 'anchorListBtn'", TextView.class);
        target.anchorReqCntPanel = Utils.findRequiredView(source, R.id.anchorReqCntPanel, "field 'anchorReqCntPanel'");
        target.anchorReqCntView = Utils.findRequiredViewAsType(source, R.id.anchorReqCntView, "field 'anchorReqCntView'", TextView.class);
        target.balanceAlertView = Utils.findRequiredView(source, R.id.balanceAlertView, "field 'balanceAlertView'");
        target.balanceAlertTipView = Utils.findRequiredViewAsType(source, R.id.balanceAlertTipView, "field 'balanceAlertTipView'", TextView.class);
    }

    @Override
    public void unbind() {
        SevenAnchorHostActivity target = this.target;
        // A repeated unbind throws here, before the parent is reached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.anchorListBtn = null;
        target.anchorReqCntPanel = null;
        target.anchorReqCntView = null;
        target.balanceAlertView = null;
        target.balanceAlertTipView = null;

        // The parent then clears the shared room fields.
        super.unbind();
    }
}
