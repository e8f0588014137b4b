// Replacement for TUIKit (com.tencent.qcloud.tim.uikit): the face panel as a (platform) fragment.
package com.tencent.qcloud.tim.uikit.component.face;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FaceFragment extends Fragment {
    private OnEmojiClickListener listener;

    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return FaceManager.createFacePanel(inflater.getContext(), new OnEmojiClickListener() {
            @Override
            public void onEmojiDelete() {
                if (listener != null) {
                    listener.onEmojiDelete();
                }
            }

            @Override
            public void onEmojiClick(Emoji emoji) {
                if (listener != null) {
                    listener.onEmojiClick(emoji);
                }
            }

            @Override
            public void onCustomFaceClick(int groupIndex, Emoji emoji) {
                if (listener != null) {
                    listener.onCustomFaceClick(groupIndex, emoji);
                }
            }
        });
    }

    /**
     * 表情面板点击回调；本面板只有一组表情，没有自定义表情
     */
    public interface OnEmojiClickListener {
        void onEmojiDelete();

        void onEmojiClick(Emoji emoji);

        void onCustomFaceClick(int groupIndex, Emoji emoji);
    }
}
