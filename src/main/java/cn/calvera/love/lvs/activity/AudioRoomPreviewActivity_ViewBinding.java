/*
 * Binds the room preview screen's views to AudioRoomPreviewActivity fields and wires six of them
 * to click handlers on the activity. Each clickable view is found, type-checked into its field and
 * remembered in a private field of this binding. It then gets a debouncing listener that forwards
 * the clicked view. unbind later nulls the activity fields and detaches those listeners through
 * the remembered views. Five clicks go to onViewClicked, which must tell the buttons apart by the
 * view it receives; the topic button goes to showRoomTopicDialog.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class AudioRoomPreviewActivity_ViewBinding implements Unbinder {
    private AudioRoomPreviewActivity target;

    /**
     * Views that carry listeners are kept here so unbind can remove the listeners. The activity
     * fields are nulled first, so they cannot be used for that.
     */
    private View broadcastCloseBtnView;
    private View broadcastMusicBtnView;
    private View broadcastPhotoBtnView;
    private View broadcastLayoutBtnView;
    private View broadcastTopicBtnView;
    private View broadcastChooseRoomBtnView;

    public AudioRoomPreviewActivity_ViewBinding(AudioRoomPreviewActivity target) {
        // Uses the window's decor view as root, so the activity's content view must be set before
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because each listener below captures it.
     */
    public AudioRoomPreviewActivity_ViewBinding(final AudioRoomPreviewActivity target, View source) {
        this.target = target;

        View view;
        // Found as a plain View first, so the same reference can be cast into the typed field and
        // also receive the listener. castView throws IllegalStateException if the view is not a
        // FrameLayout.
        view = Utils.findRequiredView(source, R.id.broadcastCloseBtn, "field 'broadcastCloseBtn' and method 'onViewClicked'");
        target.broadcastCloseBtn = Utils.castView(view, R.id.broadcastCloseBtn, "field 'broadcastCloseBtn'", FrameLayout.class);
        broadcastCloseBtnView = view;
        // DebouncingOnClickListener ignores clicks that arrive before the main thread has
        // re-enabled it after the previous one. A fast double tap therefore reaches the activity
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.broadcastMusicBtn, "field 'broadcastMusicBtn' and method 'onViewClicked'");
        target.broadcastMusicBtn = Utils.castView(view, R.id.broadcastMusicBtn, "field 'broadcastMusicBtn'", LinearLayout.class);
        broadcastMusicBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.broadcastPhotoBtn, "field 'broadcastPhotoBtn' and method 'onViewClicked'");
        target.broadcastPhotoBtn = Utils.castView(view, R.id.broadcastPhotoBtn, "field 'broadcastPhotoBtn'", LinearLayout.class);
        broadcastPhotoBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.broadcastLayoutBtn, "field 'broadcastLayoutBtn' and method 'onViewClicked'");
        target.broadcastLayoutBtn = Utils.castView(view, R.id.broadcastLayoutBtn, "field 'broadcastLayoutBtn'", LinearLayout.class);
        broadcastLayoutBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Unlike the other clickable views, this one calls showRoomTopicDialog.
        view = Utils.findRequiredView(source, R.id.broadcastTopicBtn, "field 'broadcastTopicBtn' and method 'showRoomTopicDialog'");
        target.broadcastTopicBtn = Utils.castView(view, R.id.broadcastTopicBtn, "field 'broadcastTopicBtn'", LinearLayout.class);
        broadcastTopicBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showRoomTopicDialog(clickedView);
            }
        });
        // broadcastRoomType, broadcastStartBtn and broadcastBackground are bound without
        // listeners, so this binding does not handle clicks on them.
        target.broadcastRoomType = Utils.findRequiredViewAsType(source, R.id.broadcastRoomType, "field 'broadcastRoomType'", TextView.class);
        view = Utils.findRequiredView(source, R.id.broadcastChooseRoom, "field 'broadcastChooseRoom' and method 'onViewClicked'");
        target.broadcastChooseRoom = Utils.castView(view, R.id.broadcastChooseRoom, "field 'broadcastChooseRoom'", CardView.class);
        broadcastChooseRoomBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.broadcastStartBtn = Utils.findRequiredViewAsType(source, R.id.broadcastStartBtn, "field 'broadcastStartBtn'", Button.class);
        target.broadcastBackground = Utils.findRequiredViewAsType(source, R.id.broadcastBackground, "field 'broadcastBackground'", ImageView.class);
    }

    @Override
    public void unbind() {
        AudioRoomPreviewActivity target = this.target;
        // A second unbind finds target already null and throws before touching any view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.broadcastCloseBtn = null;
        target.broadcastMusicBtn = null;
        target.broadcastPhotoBtn = null;
        target.broadcastLayoutBtn = null;
        target.broadcastTopicBtn = null;
        target.broadcastRoomType = null;
        target.broadcastChooseRoom = null;
        target.broadcastStartBtn = null;
        target.broadcastBackground = null;
        // Removing the listeners breaks the link from each view to the listener that captured the
        // activity. If unbind is skipped, these views keep calling into the activity on click.
        broadcastCloseBtnView.setOnClickListener(null);
        broadcastCloseBtnView = null;
        broadcastMusicBtnView.setOnClickListener(null);
        broadcastMusicBtnView = null;
        broadcastPhotoBtnView.setOnClickListener(null);
        broadcastPhotoBtnView = null;
        broadcastLayoutBtnView.setOnClickListener(null);
        broadcastLayoutBtnView = null;
        broadcastTopicBtnView.setOnClickListener(null);
        broadcastTopicBtnView = null;
        broadcastChooseRoomBtnView.setOnClickListener(null);
        broadcastChooseRoomBtnView = null;
    }
}
