/*
 * Bottom-sheet dialog listing the PK invitations this room has received. The caller hands in the
 * list through setItemList and a listener through setOperateInviteListener, both before the dialog
 * is shown, since onCreateView reads them once. Each row action in the adapter is forwarded to the
 * listener with its position and item. refreshList asks the adapter to redraw later through a
 * Handler, and the close button simply dismisses.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.PkInvitationDetail;
import cn.calvera.love.lvs.adapter.PKInvitationListAdapter;
import cn.calvera.love.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PKInvitationListFragment extends DialogFragment {
    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.emptyLay)
    LinearLayout emptyLay;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * Created in initRecycleView; null until the view exists.
     */
    private PKInvitationListAdapter adapter;
    private OperateInviteListener listener;
    /**
     * Starts as an empty list so the emptiness check in initRecycleView works when setItemList was
     * never called.
     */
    private List<PkInvitationDetail.ReceiveInvitation> itemList = new ArrayList<>();

    /**
     * Takes the caller's list reference; it must be called before onCreateView to affect the first
     * display.
     */
    public void setItemList(List<PkInvitationDetail.ReceiveInvitation> itemList) {
        this.itemList = itemList;
    }

    public void setOperateInviteListener(OperateInviteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pk_invitation_list, container, false);
        ButterKnife.bind(this, view);
        titleView.setText("PK邀请");
        initRecycleView();
        closeBtn.setOnClickListener(v -> {
            dismiss();
        });
        return view;
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        adapter = new PKInvitationListAdapter();
        // Row actions are dropped when no listener has been set.
        adapter.setOnOperationListener((position, item) -> {
            if (null != listener) {
                listener.operateInvite(position, item);
            }
        });
        // The adapter is attached only when there are invitations; with an empty list the
        // RecyclerView is left without an adapter.
        if (!StringUtil.isListEmpty(itemList)) {
            adapter.setList(itemList);
            recycleView.setAdapter(adapter);
        }
    }
    /**
     * Built with the Callback constructor, so messages run on the looper of the thread that
     * creates the fragment. Every message, whatever its content, just redraws the adapter.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Skips the redraw before the view has been created, or when there is nothing to show.
            if (adapter != null && !StringUtil.isListEmpty(itemList)) {
                adapter.notifyDataSetChanged();
            }
            return true;
        }
    });
    /**
     * The redraw is queued to the handler's looper, so refreshList can be called from any thread
     * while the adapter is touched only on that looper's thread.
     */
    public void refreshList(){
        Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }

    /**
     * Same bottom-anchored, full-width window with the bottom-sheet animation as the other PK
     * dialogs, applied once the dialog's window exists; no back-key handling is set here.
     */
    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = dialog.getWindow()
                        .getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.BOTTOM|Gravity.FILL_HORIZONTAL;
                layoutParams.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(layoutParams);
            }
        }
    }

    /**
     * Implemented by the caller to handle an action on one received invitation; position is the
     * row index in the adapter.
     */
    public interface OperateInviteListener {
        void operateInvite(int position, PkInvitationDetail.ReceiveInvitation item);
    }
}
