/*
 * Connects ChatFriendListFragment's view fields to the views found by id under the given root, and
 * nulls them again on unbind. ButterKnife's findRequired helpers throw, naming the field, when an
 * id is missing or its view has the wrong type. Binding must happen before the fragment touches
 * these fields.
 */
package cn.calvera.love.chat.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ChatFriendListFragment_ViewBinding implements Unbinder {
    private ChatFriendListFragment target;

    public ChatFriendListFragment_ViewBinding(ChatFriendListFragment target, View source) {
        this.target = target;

        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
        target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancelView, "field 'cancelView'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.newFriendBtn = Utils.findRequiredView(source, R.id.newFriendBtn, "field 'newFriendBtn'");
        target.newNumView = Utils.findRequiredViewAsType(source, R.id.newNumView, "field 'newNumView'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatFriendListFragment target = this.target;
        // Unbinding works once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first so that this binding keeps no reference to the fragment.
        this.target = null;

        target.searchView = null;
        target.cancelView = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.newFriendBtn = null;
        target.newNumView = null;
    }
}
