/*
 * Extends the seven-anchor room binding with views that only the audience screen has. The parent
 * constructor binds the shared room views first, then the audience buttons and tip text are looked
 * up. unbind() clears these three fields before handing over to the parent's unbind().
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.calvera.love.R;

public class SevenAnchorAudienceActivity_ViewBinding extends SevenAnchorRoomActivity_ViewBinding {
    /**
     * Same activity as the parent's target, typed as the audience subclass; each level keeps and
     * null-checks its own reference.
     */
    private SevenAnchorAudienceActivity target;

    public SevenAnchorAudienceActivity_ViewBinding(SevenAnchorAudienceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SevenAnchorAudienceActivity_ViewBinding(SevenAnchorAudienceActivity target, View source) {
        // The shared room views are bound before the audience-only ones.
        super(target, source);
        this.target = target;

        target.makeupBtn = Utils.findRequiredView(source, R.id.makeupBtn, "field 'makeupBtn'");
        target.participateBtn = Utils.findRequiredViewAsType(source, R.id.participateBtn, "field 'participateBtn'", TextView.class);
        target.participateTipView = Utils.findRequiredViewAsType(source, R.id.participateTipView, "field 'participateTipView'", TextView.class);
    }

    @Override
    public void unbind() {
        SevenAnchorAudienceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.makeupBtn = null;
        target.participateBtn = null;
        target.participateTipView = null;

        // The parent clears the shared fields and applies its own guard.
        super.unbind();
    }
}
