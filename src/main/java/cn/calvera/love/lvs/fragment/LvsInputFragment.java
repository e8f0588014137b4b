/*
 * A bottom-anchored input dialog for sending text messages to the current live room through the
 * shared MLVBLiveRoom instance. When the keyboard's send action fires, the text is prefixed with
 * "[VIP]" for VIP accounts and the field is cleared before the message is sent. On success, the
 * dialog notifies the registered listener, dismisses itself and hides the keyboard; on failure it
 * shows a toast. onResume stretches the window across the bottom and raises the keyboard; an
 * InputHeightHelper and a layout listener that only logs are set up with the view, and the helper
 * is dismissed in onDestroy.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.lvs.helper.InputHeightHelper;
import cn.calvera.love.utils.ToastUtil;

import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.lvb.liveroom.MLVBLiveRoom;

public class LvsInputFragment extends DialogFragment
{
    private static final String TAG = "LvsInputFragment";

    @BindView(R.id.msgEditView)
    EditText msgEditView;

    private MLVBLiveRoom liveRoom;
    private AccountInfo selfInfo;

    private View dialogView;
    /**
     * Optional; when null, a message that was sent is simply not reported.
     */
    MessageSendListener messageSendListener;

    public void setMessageSendListener(MessageSendListener messageSendListener)
    {
        this.messageSendListener = messageSendListener;
    }

    private InputHeightHelper inputHeightHelper;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Uses the no-dim dialog style, so the content behind the input bar is not darkened.
        setStyle(STYLE_NORMAL, R.style.BaseDialogStyleNoDim);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        dialogView = inflater.inflate(R.layout.fragment_lvs_input, container, false);
        ButterKnife.bind(this, dialogView);

        liveRoom = MLVBLiveRoom.sharedInstance(CYApplication.getInstance());
        selfInfo = CacheData.getInstance().getAccountInfo();

        msgEditView.setOnEditorActionListener((view, actionId, keyEvent) ->
        {
            if(actionId == EditorInfo.IME_ACTION_SEND)
            {
                // The text is read before the field is cleared on the next line, so s keeps the
                // message for both the send and the listener callback.
                String s = selfInfo.vip ? "[VIP]" + msgEditView.getText().toString() : msgEditView.getText().toString();
                msgEditView.setText("");
                liveRoom.sendRoomTextMsg(s, new IMLVBLiveRoomListener.SendRoomTextMsgCallback()
                {
                    @Override
                    public void onError(int errorCode, String errorMessage)
                    {
                        Log.w(TAG, "send msg error: " + errorMessage);
                        ToastUtil.showToast(CYApplication.getInstance(), "发送消息失败：" + errorMessage);
                    }

                    @Override
                    public void onSuccess()
                    {
                        if(messageSendListener != null)
                        {
                            messageSendListener.onMessageSent(s);
                        }

                        // Dismissing with state loss allowed keeps a late success callback from
                        // throwing if the host has already saved its state.
                        dismissAllowingStateLoss();
                        closeKeyboard();
                    }
                });
                // Returning true consumes the send action; any other action returns false and
                // keeps the default editor behavior.
                return true;
            }
            return false;
        });

        monitorEditTextPositionChange();

        inputHeightHelper = new InputHeightHelper(getActivity()).init().setHeightListener(new InputHeightHelper.HeightListener()
        {
            @Override
            public void onHeightChanged(int height)
            {
                Log.w(TAG, "height change: " + height);
            }
        });
        return dialogView;

    }

    @Override
    public void onResume()
    {
        super.onResume();
        Dialog dialog = getDialog();
        if(dialog != null)
        {
            Window window = dialog.getWindow();
            if(window != null)
            {
                // Full width with wrap-content height and bottom gravity makes the dialog a strip
                // along the bottom edge; the attributes are applied on every resume.
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
                window.setAttributes(layoutParams);
            }
        }

        // Focus goes to the input field first so that the keyboard shown next targets it.
        msgEditView.requestFocus();
        showKeyboard();
    }

    private void showKeyboard()
    {
        if(getContext() == null)
        {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state instead of forcing it open, and it uses the
        // context's input method service.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    final void closeKeyboard()
    {
        if(getActivity() == null)
        {
            return;
        }

        // Changes the soft-input mode of the host activity's window, not the dialog's window, to
        // always hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void monitorEditTextPositionChange()
    {
        // Logs the field's layout bounds, translation, pivot and on-screen position on every
        // layout change; nothing is changed.
        msgEditView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
        {
            Log.w(TAG, "left:" + left);
            Log.w(TAG, "top:" + top);
            Log.w(TAG, "right:" + right);
            Log.w(TAG, "bottom:" + bottom);
            Log.w(TAG, "oldLeft:" + oldLeft);
            Log.w(TAG, "oldTop:" + oldTop);
            Log.w(TAG, "oldRight:" + oldRight);
            Log.w(TAG, "oldBottom:" + oldBottom);

            Log.w(TAG, "msgEditView.getX():" + msgEditView.getX());
            Log.w(TAG, "msgEditView.getY():" + msgEditView.getY());
            Log.w(TAG, "msgEditView.getPivotX():" + msgEditView.getPivotX());
            Log.w(TAG, "msgEditView.getPivotY():" + msgEditView.getPivotY());

            int location[] = new int[2];
            msgEditView.getLocationOnScreen(location);

            int x = location[0];
            int y = location[1];

            Log.w(TAG, "ab x:" + x);
            Log.w(TAG, "ab y:" + y);
        });
    }

    private void monitorKeyboardVisibility()
    {
        if(getActivity() == null)
        {
            return;
        }
        final View parentView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        if(parentView == null)
        {
            Log.w(TAG, "cannot get parent view to monitor soft keyboard show|hide");
            return;
        }

        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            private final int defaultKeyboardHeightDP = 100;
            private final int EstimatedKeyboardDP = defaultKeyboardHeightDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            private final Rect rect = new Rect();
            private boolean alreadyOpen;

            @Override
            public void onGlobalLayout()
            {
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, parentView.getResources().getDisplayMetrics());
                parentView.getWindowVisibleDisplayFrame(rect);
                int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);
                Log.w(TAG, "heightDiff: " + heightDiff);
                Log.w(TAG, "estimatedKeyboardHeight: " + estimatedKeyboardHeight);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;
                if(isShown == alreadyOpen)
                {
                    Log.i("Keyboard state", "Ignoring global layout change...");
                    return;
                }
                alreadyOpen = isShown;
                Log.w(TAG, "visible changed: is showing->" + isShown);

                if(!isShown)
                {
                    dismiss();
                }
            }
        });
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Hides the keyboard on every dismissal, including dismissals that skip the send path.
        closeKeyboard();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // inputHeightHelper is created in onCreateView, so this assumes the view was created.
        inputHeightHelper.dismiss();
    }

    public interface MessageSendListener
    {
        void onMessageSent(String msg);
    }
}
