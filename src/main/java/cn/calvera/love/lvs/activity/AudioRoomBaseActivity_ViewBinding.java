/*
 * Binds the views of an audio room layout to the matching fields of AudioRoomBaseActivity, and
 * later clears them again. The constructor looks up each view by resource id under a root view and
 * stores it in the activity field. unbind then sets every one of those fields back to null. The
 * binding holds the activity in target between the two calls. unbind must run at most once, after
 * construction, and a subclass binding chains to both the constructor and unbind.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.lvs.view.AudioAnchorView;
import cn.calvera.love.widgets.FloatView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.meetic.dragueur.DraggableView;

public class AudioRoomBaseActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields this binding fills. unbind sets it to null, and that is how a second
     * unbind call is detected.
     */
    private AudioRoomBaseActivity target;


    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set. Otherwise the required lookups below find nothing and throw.
     */
    public AudioRoomBaseActivity_ViewBinding(AudioRoomBaseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Fills the fields in the order below, starting from the given root. A missing required view,
     * or one of the wrong class, makes the ButterKnife helper throw IllegalStateException naming
     * the quoted field. Construction then stops partway, with the earlier fields already assigned.
     */
    public AudioRoomBaseActivity_ViewBinding(AudioRoomBaseActivity target, View source) {
        this.target = target;

        // The quoted description is used only to build the exception message when the lookup
        // fails.
        target.chatHomeBackground = Utils.findRequiredViewAsType(source, R.id.chatHomeBackground, "field 'chatHomeBackground'", ImageView.class);
        target.titleHostAvatarView = Utils.findRequiredViewAsType(source, R.id.titleHostAvatarView, "field 'titleHostAvatarView'", ImageView.class);
        target.titleNameView = Utils.findRequiredViewAsType(source, R.id.titleNameView, "field 'titleNameView'", TextView.class);
        target.titleFollowNumView = Utils.findRequiredViewAsType(source, R.id.titleFollowNumView, "field 'titleFollowNumView'", TextView.class);
        // findRequiredView without a class argument returns a plain View, so fields bound this way
        // can hold any view class from the layout.
        target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
        target.giftTopPanel = Utils.findRequiredView(source, R.id.giftTopPanel, "field 'giftTopPanel'");
        target.giftTopOne = Utils.findRequiredViewAsType(source, R.id.giftTopOne, "field 'giftTopOne'", RoundedImageView.class);
        target.giftNumTv1 = Utils.findRequiredViewAsType(source, R.id.giftNumTv1, "field 'giftNumTv1'", TextView.class);
        target.giftTopView1 = Utils.findRequiredViewAsType(source, R.id.giftTopView1, "field 'giftTopView1'", RelativeLayout.class);
        target.giftTopTwo = Utils.findRequiredViewAsType(source, R.id.giftTopTwo, "field 'giftTopTwo'", RoundedImageView.class);
        target.giftNumTv2 = Utils.findRequiredViewAsType(source, R.id.giftNumTv2, "field 'giftNumTv2'", TextView.class);
        target.giftTopView2 = Utils.findRequiredViewAsType(source, R.id.giftTopView2, "field 'giftTopView2'", RelativeLayout.class);
        target.giftTopThree = Utils.findRequiredViewAsType(source, R.id.giftTopThree, "field 'giftTopThree'", RoundedImageView.class);
        target.giftNumTv3 = Utils.findRequiredViewAsType(source, R.id.giftNumTv3, "field 'giftNumTv3'", TextView.class);
        target.giftTopView3 = Utils.findRequiredViewAsType(source, R.id.giftTopView3, "field 'giftTopView3'", RelativeLayout.class);
        target.giftTopMemberBtn = Utils.findRequiredViewAsType(source, R.id.giftTopMemberBtn, "field 'giftTopMemberBtn'", ImageView.class);
        // Seven AudioAnchorView seats are bound here: a host seat plus first through sixth. All
        // seven ids must exist in the layout or construction throws.
        target.hostAnchorView = Utils.findRequiredViewAsType(source, R.id.hostAnchorView, "field 'hostAnchorView'", AudioAnchorView.class);
        target.firstAnchorView = Utils.findRequiredViewAsType(source, R.id.firstAnchorView, "field 'firstAnchorView'", AudioAnchorView.class);
        target.secondAnchorView = Utils.findRequiredViewAsType(source, R.id.secondAnchorView, "field 'secondAnchorView'", AudioAnchorView.class);
        target.thirdAnchorView = Utils.findRequiredViewAsType(source, R.id.thirdAnchorView, "field 'thirdAnchorView'", AudioAnchorView.class);
        target.fourthAnchorView = Utils.findRequiredViewAsType(source, R.id.fourthAnchorView, "field 'fourthAnchorView'", AudioAnchorView.class);
        target.fifthAnchorView = Utils.findRequiredViewAsType(source, R.id.fifthAnchorView, "field 'fifthAnchorView'", AudioAnchorView.class);
        target.sixthAnchorView = Utils.findRequiredViewAsType(source, R.id.sixthAnchorView, "field 'sixthAnchorView'", AudioAnchorView.class);
        // timerPanel is the one optional lookup in this binding. If the layout lacks that id, the
        // field is set to null instead of throwing, so code that uses it must check for null.
        target.timerPanel = Utils.findOptionalViewAsType(source, R.id.timerPanel, "field 'timerPanel'", DraggableView.class);
        // The chat list and the input row below are all required, so every layout used with this
        // activity must contain them.
        target.chatListView = Utils.findRequiredViewAsType(source, R.id.chatListView, "field 'chatListView'", RecyclerView.class);
        target.inputPanel = Utils.findRequiredView(source, R.id.inputPanel, "field 'inputPanel'");
        target.msgEditView = Utils.findRequiredViewAsType(source, R.id.msgEditView, "field 'msgEditView'", EditText.class);
        target.inputBtnPanel = Utils.findRequiredView(source, R.id.inputBtnPanel, "field 'inputBtnPanel'");
        target.inputShareBtn = Utils.findRequiredView(source, R.id.inputShareBtn, "field 'inputShareBtn'");
        target.emojiSwitcher = Utils.findRequiredViewAsType(source, R.id.emojiSwitcher, "field 'emojiSwitcher'", ImageView.class);
        target.inputFlowerBtn = Utils.findRequiredView(source, R.id.inputFlowerBtn, "field 'inputFlowerBtn'");
        target.inputGiftBtn = Utils.findRequiredView(source, R.id.inputGiftBtn, "field 'inputGiftBtn'");
        target.roseTipLottieView = Utils.findRequiredView(source, R.id.roseTipLottieView, "field 'roseTipLottieView'");
        target.packetLay = Utils.findRequiredViewAsType(source, R.id.packetLay, "field 'packetLay'", FloatView.class);
        target.leftTimeTv = Utils.findRequiredViewAsType(source, R.id.leftTimeTv, "field 'leftTimeTv'", TextView.class);
        target.moreContentPanel = Utils.findRequiredView(source, R.id.moreContentPanel, "field 'moreContentPanel'");
        target.inputMore = Utils.findRequiredView(source, R.id.inputMore, "field 'inputMore'");
        // The drawer fields that follow belong to the side drawer. They are required like the
        // rest, so the drawer's content must be inside the same layout as the room view.
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.roomDrawerSlider = Utils.findRequiredViewAsType(source, R.id.roomDrawerSlider, "field 'roomDrawerSlider'", ImageView.class);
        target.drawerAvatarView = Utils.findRequiredViewAsType(source, R.id.drawerAvatarView, "field 'drawerAvatarView'", RoundedImageView.class);
        target.drawerHostName = Utils.findRequiredViewAsType(source, R.id.drawerHostName, "field 'drawerHostName'", TextView.class);
        target.drawerHostDesc = Utils.findRequiredViewAsType(source, R.id.drawerHostDesc, "field 'drawerHostDesc'", TextView.class);
        target.drawerRV = Utils.findRequiredViewAsType(source, R.id.drawerRV, "field 'drawerRV'", RecyclerView.class);
        target.drawerChatBtn = Utils.findRequiredView(source, R.id.drawerChatBtn, "field 'drawerChatBtn'");
        target.drawerShareBtn = Utils.findRequiredView(source, R.id.drawerShareBtn, "field 'drawerShareBtn'");
        target.drawerReportBtn = Utils.findRequiredView(source, R.id.drawerReportBtn, "field 'drawerReportBtn'");
    }

    @Override
    public void unbind() {
        // Copies target into a local before clearing the field, so the nulling below can still
        // reach the activity.
        AudioRoomBaseActivity target = this.target;
        // A second call finds target already null and throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the views. Any of these fields
        // read after unbind returns null, including timerPanel, even when the view existed.
        target.chatHomeBackground = null;
        target.titleHostAvatarView = null;
        target.titleNameView = null;
        target.titleFollowNumView = null;
        target.closeBtn = null;
        target.giftTopPanel = null;
        target.giftTopOne = null;
        target.giftNumTv1 = null;
        target.giftTopView1 = null;
        target.giftTopTwo = null;
        target.giftNumTv2 = null;
        target.giftTopView2 = null;
        target.giftTopThree = null;
        target.giftNumTv3 = null;
        target.giftTopView3 = null;
        target.giftTopMemberBtn = null;
        target.hostAnchorView = null;
        target.firstAnchorView = null;
        target.secondAnchorView = null;
        target.thirdAnchorView = null;
        target.fourthAnchorView = null;
        target.fifthAnchorView = null;
        target.sixthAnchorView = null;
        target.timerPanel = null;
        target.chatListView = null;
        target.inputPanel = null;
        target.msgEditView = null;
        target.inputBtnPanel = null;
        target.inputShareBtn = null;
        target.emojiSwitcher = null;
        target.inputFlowerBtn = null;
        target.inputGiftBtn = null;
        target.roseTipLottieView = null;
        target.packetLay = null;
        target.leftTimeTv = null;
        target.moreContentPanel = null;
        target.inputMore = null;
        target.drawerLayout = null;
        target.roomDrawerSlider = null;
        target.drawerAvatarView = null;
        target.drawerHostName = null;
        target.drawerHostDesc = null;
        target.drawerRV = null;
        target.drawerChatBtn = null;
        target.drawerShareBtn = null;
        target.drawerReportBtn = null;
    }
}
