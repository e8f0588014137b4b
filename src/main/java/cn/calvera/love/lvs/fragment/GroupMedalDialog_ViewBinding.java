/*
 * Binds GroupMedalDialog's EditText and confirm LinearLayout from the inflated root and sends
 * confirm clicks to the dialog's onClick through a debouncing listener. ButterKnife.bind in the
 * dialog creates this object, and unbind reverses every assignment.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class GroupMedalDialog_ViewBinding implements Unbinder {
    private GroupMedalDialog target;

    public GroupMedalDialog_ViewBinding(GroupMedalDialog target, View source) {
        this.target = target;

        target.signEt = Utils.findRequiredViewAsType(source, R.id.signEt, "field 'signEt'", EditText.class);
        // Throws with this description if the id is missing, which is why the message names both
        // the field and the click method.
        View view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClick'");
        target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", LinearLayout.class);
        // The button view is kept here so unbind can still remove its click listener after
        // target.confirmBtn has been set to null.
        confirmBtnView = view;
        // The debouncing wrapper drops clicks that follow one another too closely, so a quick
        // double tap does not fire onClick twice.
        confirmBtnView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        GroupMedalDialog target = this.target;
        // A second unbind fails immediately instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.signEt = null;
        target.confirmBtn = null;

        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }

    private View confirmBtnView;
}
