/*
 * Binds ExchangeRoseRecordActivity's annotated view fields. The constructors look up each id under
 * the given root view, which is the window's decor view by default, cast it to the field's type
 * and assign it, and unbind clears those fields again.
 */
package cn.calvera.love.mine.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ExchangeRoseRecordActivity_ViewBinding implements Unbinder {
    private ExchangeRoseRecordActivity target;

    public ExchangeRoseRecordActivity_ViewBinding(ExchangeRoseRecordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ExchangeRoseRecordActivity_ViewBinding(ExchangeRoseRecordActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view has the wrong type, and
        // uses the quoted field name in its error.
        target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
        // sepLineView is declared as a plain View, so it needs no type check.
        target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
        target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
        target.exchangeRcv = Utils.findRequiredViewAsType(source, R.id.exchangeRcv, "field 'exchangeRcv'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ExchangeRoseRecordActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeBtn = null;
        target.titleView = null;
        target.rightTxtView = null;
        target.sepLineView = null;
        target.emptyLay = null;
        target.exchangeRcv = null;
        target.refreshLayout = null;
    }
}
