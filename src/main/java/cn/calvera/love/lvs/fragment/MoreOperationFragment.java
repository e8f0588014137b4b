/*
 * Shows a dialog of extra room actions at the bottom of the screen and reports which one was
 * tapped as an integer flag. The caller passes "roomType" and "isHost" in the arguments.
 * onCreateView binds the four text views and uses those values to decide which rows are visible. A
 * tap calls the listener set through setOnViewClickListener and then closes the dialog, and
 * onResume stretches the window across the bottom edge.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;

public class MoreOperationFragment extends DialogFragment {
    /**
     * Receives 1 for the PK row, 2 for red packet, 3 for head and 4 for report, as mapped in
     * onClick.
     */
    public interface ViewClickListener {
        void onClick(int flag);
    }

    @BindView(R.id.redPacketView)
    TextView redPacketView;
    @BindView(R.id.headView)
    TextView headView;
    @BindView(R.id.reportView)
    TextView reportView;
    @BindView(R.id.pkView)
    TextView pkView;
    /**
     * Read from the "roomType" argument; getInt gives 0 when the key is missing, which takes the
     * else branch in initView.
     */
    private int roomType;

    //是否房主主播 true => 房主或者主播 FALSE => 其他
    private boolean isHost;

    /**
     * May stay null; onClick then ignores every tap and leaves the dialog open.
     */
    private ViewClickListener listener;

    public void setOnViewClickListener(ViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment only applies a style that is set before its dialog is created, so this
        // has to run in onCreate and not later.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_input_more, container, false);
        ButterKnife.bind(this, v);
        // Without arguments initView is skipped, and every row keeps the visibility given in the
        // layout file.
        Bundle b = getArguments();
        if (b != null) {
            roomType = b.getInt("roomType");
            isHost = b.getBoolean("isHost");
            initView();
        }
        return v;

    }

    /**
     * For room types 1, 3 and 6 the head row is hidden and exactly one of PK or report shows: PK
     * for a host, report for anyone else. For any other type the head row shows, PK is hidden, and
     * report shows only to non-hosts. For example, roomType 2 with isHost true leaves only head
     * and red packet. The red packet row is never changed here.
     */
    private void initView() {
        if (roomType == 6 || roomType == 1 || roomType == 3) {
            headView.setVisibility(View.GONE);
            if (isHost) {
                pkView.setVisibility(View.VISIBLE);
                reportView.setVisibility(View.GONE);
            } else {
                pkView.setVisibility(View.GONE);
                reportView.setVisibility(View.VISIBLE);
            }
        } else {
            headView.setVisibility(View.VISIBLE);
            pkView.setVisibility(View.GONE);
            if (isHost) {
                reportView.setVisibility(View.GONE);
            } else {
                reportView.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.redPacketView, R.id.headView, R.id.pkView, R.id.reportView})
    public void onClick(View v) {
        // Each branch reports its flag before dismiss, so the listener runs while the dialog is
        // still attached.
        switch (v.getId()) {
            case R.id.redPacketView:
                if (listener != null) {
                    listener.onClick(2);
                    dismiss();
                }
                break;

            case R.id.headView:
                if (listener != null) {
                    listener.onClick(3);
                    dismiss();
                }
                break;

            case R.id.pkView:
                if (listener != null) {
                    listener.onClick(1);
                    dismiss();
                }
                break;

            case R.id.reportView:
                if (listener != null) {
                    listener.onClick(4);
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog is null when the fragment is not shown as a dialog, and the window can also be
        // null, so both are checked before resizing.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                // Full width and content height, pinned to the bottom edge with the
                // BottomDialogAnimation style for enter and exit, make the dialog sit as a bottom
                // panel.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
                params.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(params);
            }
        }
    }
}
