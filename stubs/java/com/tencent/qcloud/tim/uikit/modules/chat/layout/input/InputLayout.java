// Replacement for TUIKit (com.tencent.qcloud.tim.uikit): the chat input bar with its face and "more" panels.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.face.Emoji;
import com.tencent.qcloud.tim.uikit.component.face.FaceFragment;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入栏：文字与表情一起发送；"更多"面板只有 addAction 加入的功能单元，没有语音输入
 */
public class InputLayout extends LinearLayout {
    /**
     * 剩余可发消息数为 0 时点发送，回调此类型
     */
    public static final int OPERATE_NO_MSG_LEFT = 1;

    private EditText inputText;
    private View moreBtn;
    private FrameLayout panel;
    private View facePanel;
    private View morePanel;

    private final List<InputMoreActionUnit> actions = new ArrayList<>();
    private MessageHandler messageHandler;
    private OnOperateListener operateListener;
    private long msgNum;

    public InputLayout(Context context) {
        super(context);
        init();
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.tuikit_input_layout, this);
        inputText = findViewById(R.id.tuikit_chat_message_input);
        moreBtn = findViewById(R.id.tuikit_more_btn);
        panel = findViewById(R.id.tuikit_input_panel);

        findViewById(R.id.tuikit_face_btn).setOnClickListener(v -> togglePanel(facePanel()));
        moreBtn.setOnClickListener(v -> togglePanel(morePanel()));
        findViewById(R.id.tuikit_send_btn).setOnClickListener(v -> send());
        inputText.setOnClickListener(v -> panel.setVisibility(GONE));
        inputText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                send();
                return true;
            }
            return false;
        });
    }

    /**
     * 发送输入的文字：剩余消息数为 0 时只回调 OPERATE_NO_MSG_LEFT；否则交给 MessageHandler，清空输入框
     */
    private void send() {
        String text = inputText.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        if (msgNum <= 0) {
            if (operateListener != null) {
                operateListener.onOperate(OPERATE_NO_MSG_LEFT);
            }
            return;
        }
        msgNum--;
        inputText.setText("");
        if (messageHandler != null) {
            messageHandler.sendMessage(MessageInfo.buildTextMessage(text));
        }
    }

    private void togglePanel(View content) {
        if (panel.getVisibility() == VISIBLE && panel.getChildAt(0) == content) {
            panel.setVisibility(GONE);
            showSoftInput();
            return;
        }
        hideKeyboard();
        panel.removeAllViews();
        panel.addView(content);
        panel.setVisibility(VISIBLE);
    }

    private View facePanel() {
        if (facePanel == null) {
            facePanel = FaceManager.createFacePanel(getContext(), new FaceFragment.OnEmojiClickListener() {
                @Override
                public void onEmojiDelete() {
                    deleteBeforeCursor();
                }

                @Override
                public void onEmojiClick(Emoji emoji) {
                    int index = Math.max(inputText.getSelectionStart(), 0);
                    Editable editable = inputText.getText();
                    editable.insert(index, emoji.getFilter());
                    FaceManager.handlerEmojiText(inputText, editable.toString());
                }

                @Override
                public void onCustomFaceClick(int groupIndex, Emoji emoji) {
                }
            });
        }
        return facePanel;
    }

    /**
     * 删除光标前的一个表情或一个字
     */
    private void deleteBeforeCursor() {
        int index = inputText.getSelectionStart();
        Editable editable = inputText.getText();
        if (index <= 0) {
            return;
        }
        if (editable.charAt(index - 1) == ']') {
            int start = editable.toString().lastIndexOf('[', index - 1);
            if (start >= 0 && FaceManager.isFaceChar(editable.subSequence(start, index).toString())) {
                editable.delete(start, index);
                return;
            }
        }
        editable.delete(index - 1, index);
    }

    /**
     * "更多"面板：每个功能单元一格，图标在上，标题在下
     */
    private View morePanel() {
        if (morePanel != null) {
            return morePanel;
        }
        Context context = getContext();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        for (InputMoreActionUnit action : actions) {
            LinearLayout unit = new LinearLayout(context);
            unit.setOrientation(VERTICAL);
            unit.setGravity(Gravity.CENTER_HORIZONTAL);
            unit.setPadding(0, size / 4, 0, size / 4);
            ImageView icon = new ImageView(context);
            icon.setImageResource(action.getIconResId());
            unit.addView(icon, new LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setText(action.getTitleId());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            unit.addView(title);
            unit.setOnClickListener(action.getOnClickListener());
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            grid.addView(unit, params);
        }
        morePanel = grid;
        return morePanel;
    }

    public void showSoftInput() {
        inputText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputText, 0);
        }
    }

    /**
     * 收起键盘与面板
     */
    public void hideSoftInput() {
        hideKeyboard();
        inputText.clearFocus();
        panel.setVisibility(GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        }
    }

    /**
     * 输入文字的最大长度
     */
    public void setInputSize(int size) {
        inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(size)});
    }

    public void disableMoreInput(boolean disable) {
        moreBtn.setVisibility(disable ? GONE : VISIBLE);
    }

    /**
     * 本输入栏没有语音输入，无可隐藏
     */
    public void disableAudioInput(boolean disable) {
    }

    /**
     * "更多"面板只有 addAction 加入的功能单元，没有摄像功能可隐藏
     */
    public void disableVideoRecordAction(boolean disable) {
    }

    /**
     * "更多"面板只有 addAction 加入的功能单元，没有发文件功能可隐藏
     */
    public void disableSendFileAction(boolean disable) {
    }

    /**
     * 剩余可发消息数，每发一条减一；未设置时为 0
     */
    public void setMsgNum(long msgNum) {
        this.msgNum = msgNum;
    }

    public void setOperateListener(OnOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public void addAction(InputMoreActionUnit action) {
        actions.add(action);
        morePanel = null;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public interface OnOperateListener {
        void onOperate(int type);
    }
}
