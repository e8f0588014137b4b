/*
 * Fills RegisterBasicInfoActivity's bound view fields by looking up each id in a source view and
 * casting it to the field's type, and clears them in unbind. The one-argument constructor searches
 * the window's decor view, which contains the layout set by setContentView. findRequiredViewAsType
 * fails at bind time when an id is missing or has the wrong type, so a layout change surfaces
 * immediately rather than as a later null.
 */
package cn.calvera.love.account.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class RegisterBasicInfoActivity_ViewBinding implements Unbinder {
    private RegisterBasicInfoActivity target;

    @UiThread
    public RegisterBasicInfoActivity_ViewBinding(RegisterBasicInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterBasicInfoActivity_ViewBinding(RegisterBasicInfoActivity target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.rgSex = Utils.findRequiredViewAsType(source, R.id.rgSex, "field 'rgSex'", RadioGroup.class);
        // Both radio buttons are bound even though the activity reads the sex only through the
        // group's listener.
        target.rbMale = Utils.findRequiredViewAsType(source, R.id.rbMale, "field 'rbMale'",
            AppCompatRadioButton.class);
        target.rbFeMale = Utils.findRequiredViewAsType(source, R.id.rbFeMale, "field 'rbFeMale'",
            AppCompatRadioButton.class);
        target.nickNameView = Utils.findRequiredViewAsType(source, R.id.nickNameView, "field 'nickNameView'",
            EditText.class);
        target.birthView = Utils.findRequiredViewAsType(source, R.id.birthView, "field 'birthView'", TextView.class);
        target.nextBtn = Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'nextBtn'", TextView.class);
        target.randomNameTv = Utils.findRequiredViewAsType(source, R.id.randomNameTv, "field 'randomNameTv'",
            TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterBasicInfoActivity target = this.target;
        // A second unbind throws. target is nulled before the fields are cleared, so this binding
        // cannot be used again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleView = null;
        target.rgSex = null;
        target.rbMale = null;
        target.rbFeMale = null;
        target.nickNameView = null;
        target.birthView = null;
        target.nextBtn = null;
        target.randomNameTv = null;
    }
}
