// Replacement for TUIKit (com.tencent.qcloud.tim.uikit): the chat input bar with its face and "more" panels and hold-to-talk voice.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.calvera.love.utils.CaptureUtil;
import cn.calvera.love.utils.ImagePickerUtil;
import cn.calvera.love.utils.ImageUtil;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.face.Emoji;
import com.tencent.qcloud.tim.uikit.component.face.FaceFragment;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.OnCompressListener;

/**
 * 输入栏：文字与表情一起发送；按住说话录语音；"更多"面板有图片、拍照（压缩后发出）与 addAction 加入的功能单元。
 * 相册、相机与权限申请经 FragmentActivity 中无界面的 InputResultFragment
 */
public class InputLayout extends LinearLayout {
    /**
     * 剩余可发消息数为 0 时点发送，回调此类型
     */
    public static final int OPERATE_NO_MSG_LEFT = 1;

    private static final String TAG = "InputLayout";
    private static final String RESULT_FRAGMENT_TAG = "tuikitInputResult";
    private static final int REQ_PICK = 1;
    private static final int REQ_CAPTURE = 2;
    private static final int REQ_CAMERA_PERMISSION = 3;
    private static final int REQ_AUDIO_PERMISSION = 4;

    private EditText inputText;
    private TextView audioBtn;
    private TextView voiceBtn;
    private View moreBtn;
    private FrameLayout panel;
    private View facePanel;
    private View morePanel;

    private final List<InputMoreActionUnit> actions = new ArrayList<>();
    private MessageHandler messageHandler;
    private OnOperateListener operateListener;
    private long msgNum;
    private Uri captureUri;
    private MediaRecorder recorder;
    private File recordFile;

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
        audioBtn = findViewById(R.id.tuikit_audio_btn);
        voiceBtn = findViewById(R.id.tuikit_voice_btn);

        audioBtn.setOnClickListener(v -> toggleVoice());
        voiceBtn.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startRecording();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                stopRecording(event.getEventTime() - event.getDownTime());
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                stopRecording(-1);
            }
            return true;
        });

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
     * 发送输入的文字，发出后清空输入框
     */
    private void send() {
        String text = inputText.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        if (send(MessageInfo.buildTextMessage(text))) {
            inputText.setText("");
        }
    }

    /**
     * 剩余消息数为 0 时只回调 OPERATE_NO_MSG_LEFT；否则减一，交给 MessageHandler
     *
     * @return 是否发出
     */
    private boolean send(MessageInfo info) {
        if (msgNum <= 0) {
            if (operateListener != null) {
                operateListener.onOperate(OPERATE_NO_MSG_LEFT);
            }
            return false;
        }
        msgNum--;
        if (messageHandler != null) {
            messageHandler.sendMessage(info);
        }
        return true;
    }

    /**
     * 在文字输入与"按住说话"之间切换
     */
    private void toggleVoice() {
        boolean voice = voiceBtn.getVisibility() != VISIBLE;
        if (voice) {
            hideSoftInput();
        }
        voiceBtn.setVisibility(voice ? VISIBLE : GONE);
        inputText.setVisibility(voice ? GONE : VISIBLE);
        audioBtn.setText(voice ? "键盘" : "语音");
        if (!voice) {
            showSoftInput();
        }
    }

    /**
     * 按下"按住说话"：有录音权限时开始录到应用文件目录，否则申请权限
     */
    private void startRecording() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            resultFragment().requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQ_AUDIO_PERMISSION);
            return;
        }
        File dir = new File(getContext().getFilesDir(), "record");
        dir.mkdirs();
        recordFile = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getPath());
            recorder.prepare();
            recorder.start();
            voiceBtn.setText("松开发送");
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot record", e);
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 松开或取消：按住一秒以上的录音作为语音消息发出，其余的丢弃
     *
     * @param millis 按住的毫秒数，取消时为 -1
     */
    private void stopRecording(long millis) {
        if (recorder == null) {
            return;
        }
        voiceBtn.setText("按住说话");
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有录到数据
            recorded = false;
        }
        recorder.release();
        recorder = null;
        if (recorded && millis >= 1000) {
            send(MessageInfo.buildAudioMessage(recordFile.getPath(), millis / 1000));
            return;
        }
        recordFile.delete();
        if (millis >= 0) {
            Toast.makeText(getContext(), "说话时间太短", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 接收相册与相机的结果（InputLayout 所在的 FragmentActivity 中只有一个）
     */
    private InputResultFragment resultFragment() {
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        InputResultFragment fragment = (InputResultFragment) manager.findFragmentByTag(RESULT_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new InputResultFragment();
            manager.beginTransaction().add(fragment, RESULT_FRAGMENT_TAG).commitNow();
        }
        fragment.inputLayout = this;
        return fragment;
    }

    /**
     * 有相机权限时拍照，否则申请权限，得到后再拍
     */
    private void capturePhoto() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            resultFragment().requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_CAMERA_PERMISSION);
            return;
        }
        captureUri = CaptureUtil.capturePhoto((Activity) getContext(), REQ_CAPTURE, resultFragment());
    }

    /**
     * 选中或拍好的图片压缩后作为图片消息发出
     */
    private void onPictureResult(int requestCode, Intent data) {
        Uri uri = requestCode == REQ_CAPTURE ? captureUri : null;
        if (requestCode == REQ_PICK) {
            List<Uri> picked = Matisse.obtainResult(data);
            uri = picked.isEmpty() ? null : picked.get(0);
        }
        if (uri == null) {
            return;
        }
        ImageUtil.compress(getContext(), uri, new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                send(MessageInfo.buildImageMessage(file.getPath()));
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getContext(), "图片无法发送", Toast.LENGTH_SHORT).show();
            }
        });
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
     * "更多"面板：图片、拍照，再是 addAction 加入的功能单元；每个一格，图标在上，标题在下
     */
    private View morePanel() {
        if (morePanel != null) {
            return morePanel;
        }
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        // Only picture and camera are built in; TUIKit's "more" panel also has video recording and
        // file sending, which its disableVideoRecordAction and disableSendFileAction hide, while
        // here those two methods do nothing.
        addUnit(grid, R.mipmap.tuikit_more_picture, "图片", v -> ImagePickerUtil.pickSingleImage(resultFragment(), REQ_PICK));
        addUnit(grid, R.mipmap.tuikit_more_camera, "拍照", v -> capturePhoto());
        for (InputMoreActionUnit action : actions) {
            addUnit(grid, action.getIconResId(), getResources().getText(action.getTitleId()), action.getOnClickListener());
        }
        morePanel = grid;
        return morePanel;
    }

    private void addUnit(GridLayout grid, int iconResId, CharSequence text, OnClickListener listener) {
        Context context = getContext();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        LinearLayout unit = new LinearLayout(context);
        unit.setOrientation(VERTICAL);
        unit.setGravity(Gravity.CENTER_HORIZONTAL);
        unit.setPadding(0, size / 4, 0, size / 4);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconResId);
        unit.addView(icon, new LayoutParams(size, size));
        TextView title = new TextView(context);
        title.setText(text);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        unit.addView(title);
        unit.setOnClickListener(listener);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        grid.addView(unit, params);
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
     * 隐藏语音输入的切换按钮
     */
    public void disableAudioInput(boolean disable) {
        audioBtn.setVisibility(disable ? GONE : VISIBLE);
    }

    /**
     * "更多"面板没有摄像功能可隐藏
     */
    public void disableVideoRecordAction(boolean disable) {
    }

    /**
     * "更多"面板没有发文件功能可隐藏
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

    /**
     * 无界面：替输入栏打开相册与相机、申请权限，收到结果交回输入栏
     */
    public static class InputResultFragment extends Fragment {
        private InputLayout inputLayout;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (inputLayout != null && resultCode == Activity.RESULT_OK) {
                inputLayout.onPictureResult(requestCode, data);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (inputLayout != null && requestCode == REQ_CAMERA_PERMISSION && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                inputLayout.capturePhoto();
            }
        }
    }
}
