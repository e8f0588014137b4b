/*
 * Extends the base audio room binding with the extra views of AudioUnionRoomActivity. The
 * constructor lets the base bind the shared fields first and then binds the union room's own.
 * unbind clears its own fields before handing over to the base, so both sets are bound and cleared
 * together.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.lvs.view.AudioRoomTopMenu;

public class AudioUnionRoomActivity_ViewBinding extends AudioRoomBaseActivity_ViewBinding {
    /**
     * Separate from the base class's private target, though both refer to the same activity. Each
     * is cleared by its own unbind.
     */
    private AudioUnionRoomActivity target;


    public AudioUnionRoomActivity_ViewBinding(AudioUnionRoomActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AudioUnionRoomActivity_ViewBinding(AudioUnionRoomActivity target, View source) {
        // super runs first, so a missing shared view throws before any of the fields below are
        // assigned.
        super(target, source);

        this.target = target;

        target.chatPeopleBtn = Utils.findRequiredView(source, R.id.chatPeopleBtn, "field 'chatPeopleBtn'");
        target.chatConfigBtn = Utils.findRequiredViewAsType(source, R.id.chatConfigBtn, "field 'chatConfigBtn'", ImageView.class);
        target.menuView = Utils.findRequiredViewAsType(source, R.id.menuView, "field 'menuView'", AudioRoomTopMenu.class);
        target.adminAnchorListPanel = Utils.findRequiredView(source, R.id.adminAnchorListPanel, "field 'adminAnchorListPanel'");
        target.anchorListBtn = Utils.findRequiredViewAsType(source, R.id.anchorListBtn, "field 'anchorListBtn'", ImageView.class);
        target.anchorReqCntPanel = Utils.findRequiredView(source, R.id.anchorReqCntPanel, "field 'anchorReqCntPanel'");
        target.anchorReqCntView = Utils.findRequiredViewAsType(source, R.id.anchorReqCntView, "field 'anchorReqCntView'", TextView.class);
        target.audienceApplyAnchorPanel = Utils.findRequiredView(source, R.id.audienceApplyAnchorPanel, "field 'audienceApplyAnchorPanel'");
        target.anchorApplyBtn = Utils.findRequiredViewAsType(source, R.id.anchorApplyBtn, "field 'anchorApplyBtn'", ImageView.class);
        target.participateTipView = Utils.findRequiredViewAsType(source, R.id.participateTipView, "field 'participateTipView'", TextView.class);
        target.fansLay = Utils.findRequiredViewAsType(source, R.id.fansLay, "field 'fansLay'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AudioUnionRoomActivity target = this.target;
        // A repeated call throws here, before super.unbind can run its own check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chatPeopleBtn = null;
        target.chatConfigBtn = null;
        target.menuView = null;
        target.adminAnchorListPanel = null;
        target.anchorListBtn = null;
        target.anchorReqCntPanel = null;
        target.anchorReqCntView = null;
        target.audienceApplyAnchorPanel = null;
        target.anchorApplyBtn = null;
        target.participateTipView = null;
        target.fansLay = null;

        // Called last, so the base fields are cleared after these. Skipping it would leave the
        // base fields bound.
        super.unbind();
    }
}
