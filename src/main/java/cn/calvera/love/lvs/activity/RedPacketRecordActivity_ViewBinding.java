/*
 * Binds the red-packet record screen's views to the activity's fields and releases them again. The
 * constructor looks up each view by id under a source view, casts it to the field's type and
 * stores it on the target. unbind() clears those same fields, and it may run only once. The
 * activity's layout must already be inflated before binding, because every lookup is required and
 * fails with an exception when its id is missing.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.google.android.material.tabs.TabLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RedPacketRecordActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields get filled; it stays set until unbind(), and null marks the
     * bindings as cleared.
     */
    private RedPacketRecordActivity target;

    public RedPacketRecordActivity_ViewBinding(RedPacketRecordActivity target) {
        // Searches the window's decor view, so the activity must have called setContentView before
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The source can be any view whose subtree holds every id below; a missing id or a view of the
     * wrong class stops binding with an exception.
     */
    public RedPacketRecordActivity_ViewBinding(RedPacketRecordActivity target, View source) {
        this.target = target;

        target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
        // The separator line only needs to be a plain View, so there is no cast.
        target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
        target.tabHost = Utils.findRequiredViewAsType(source, R.id.tabHost, "field 'tabHost'", TabLayout.class);
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", RoundedImageView.class);
        target.operateTypeTv = Utils.findRequiredViewAsType(source, R.id.operateTypeTv, "field 'operateTypeTv'", TextView.class);
        target.receivedNumTv = Utils.findRequiredViewAsType(source, R.id.receivedNumTv, "field 'receivedNumTv'", TextView.class);
        target.redPacketNumTv = Utils.findRequiredViewAsType(source, R.id.redPacketNumTv, "field 'redPacketNumTv'", TextView.class);
        target.luckiestNumTv = Utils.findRequiredViewAsType(source, R.id.luckiestNumTv, "field 'luckiestNumTv'", TextView.class);
        target.luckiestNumLl = Utils.findRequiredViewAsType(source, R.id.luckiestNumLl, "field 'luckiestNumLl'", LinearLayout.class);
        target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.incomeRecyclerView = Utils.findRequiredViewAsType(source, R.id.incomeRecyclerView, "field 'incomeRecyclerView'", RecyclerView.class);
        target.sendRecyclerView = Utils.findRequiredViewAsType(source, R.id.sendRecyclerView, "field 'sendRecyclerView'", RecyclerView.class);
        target.recordLl = Utils.findRequiredViewAsType(source, R.id.recordLl, "field 'recordLl'", LinearLayout.class);
        target.receiveRoseTypeTv = Utils.findRequiredViewAsType(source, R.id.receiveRoseTypeTv, "field 'receiveRoseTypeTv'", TextView.class);
        target.receiveLay = Utils.findRequiredViewAsType(source, R.id.receiveLay, "field 'receiveLay'", LinearLayout.class);
        target.sendNumTv = Utils.findRequiredViewAsType(source, R.id.sendNumTv, "field 'sendNumTv'", TextView.class);
        target.sendRoseTypeTv = Utils.findRequiredViewAsType(source, R.id.sendRoseTypeTv, "field 'sendRoseTypeTv'", TextView.class);
        target.sendRedPacketNumTv = Utils.findRequiredViewAsType(source, R.id.sendRedPacketNumTv, "field 'sendRedPacketNumTv'", TextView.class);
        target.sendLay = Utils.findRequiredViewAsType(source, R.id.sendLay, "field 'sendLay'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        RedPacketRecordActivity target = this.target;
        // Guards against a second unbind, which has nothing left to clear.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before the fields means any later call hits the guard above.
        this.target = null;

        // Dropping each view reference lets the activity stop holding its views after teardown.
        target.closeBtn = null;
        target.titleView = null;
        target.rightTxtView = null;
        target.sepLineView = null;
        target.tabHost = null;
        target.avatarView = null;
        target.operateTypeTv = null;
        target.receivedNumTv = null;
        target.redPacketNumTv = null;
        target.luckiestNumTv = null;
        target.luckiestNumLl = null;
        target.emptyLay = null;
        target.refreshLayout = null;
        target.incomeRecyclerView = null;
        target.sendRecyclerView = null;
        target.recordLl = null;
        target.receiveRoseTypeTv = null;
        target.receiveLay = null;
        target.sendNumTv = null;
        target.sendRoseTypeTv = null;
        target.sendRedPacketNumTv = null;
        target.sendLay = null;
    }
}
