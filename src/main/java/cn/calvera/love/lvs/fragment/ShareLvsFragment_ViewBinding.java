/*
 * Binds ShareLvsFragment's four button views and its notify label from the inflated root.
 * ButterKnife.bind in onCreateView therefore leaves them set before the click listeners are
 * attached. The buttons are fetched as plain View, and only the label is checked as a TextView.
 * unbind nulls all five fields and throws if called a second time.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class ShareLvsFragment_ViewBinding implements Unbinder {

    private ShareLvsFragment target;

    public ShareLvsFragment_ViewBinding(ShareLvsFragment target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent under source. The quoted name identifies the
        // field in that error.
        target.shareFriendBtn = Utils.findRequiredView(source, R.id.shareFriendBtn, "field 'shareFriendBtn'");
        target.shareGroupBtn = Utils.findRequiredView(source, R.id.shareGroupBtn, "field 'shareGroupBtn'");
        target.shareWxFriendBtn = Utils.findRequiredView(source, R.id.shareWxFriendBtn, "field 'shareWxFriendBtn'");
        target.shareWxCircleBtn = Utils.findRequiredView(source, R.id.shareWxCircleBtn, "field 'shareWxCircleBtn'");
        target.notifyFriendTv = Utils.findRequiredViewAsType(source, R.id.notifyFriendTv, "field 'notifyFriendTv'", TextView.class);
    }

    @Override
    public void unbind() {
        ShareLvsFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.shareFriendBtn = null;
        target.shareGroupBtn = null;
        target.shareWxFriendBtn = null;
        target.shareWxCircleBtn = null;
        target.notifyFriendTv = null;
    }
}
