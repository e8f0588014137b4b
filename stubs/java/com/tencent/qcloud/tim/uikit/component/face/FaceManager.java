// Replacement for TUIKit (com.tencent.qcloud.tim.uikit): the face set, showing face codes such as "[微笑]" as faces, and the face panel.
package com.tencent.qcloud.tim.uikit.component.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceManager {
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final Map<String, Emoji> FACES = new LinkedHashMap<>();

    static {
        // Fixed codes paired with text characters; TUIKit's FaceManager instead loads its faces as
        // bitmaps from the app's assets.
        String[][] faces = {
                {"[微笑]", "\uD83D\uDE0A"}, {"[大笑]", "\uD83D\uDE04"}, {"[偷笑]", "\uD83E\uDD2D"}, {"[害羞]", "\uD83D\uDE33"},
                {"[可爱]", "\uD83D\uDE0B"}, {"[色]", "\uD83D\uDE0D"}, {"[亲亲]", "\uD83D\uDE18"}, {"[得意]", "\uD83D\uDE0E"},
                {"[调皮]", "\uD83D\uDE1C"}, {"[流泪]", "\uD83D\uDE22"}, {"[大哭]", "\uD83D\uDE2D"}, {"[生气]", "\uD83D\uDE20"},
                {"[惊讶]", "\uD83D\uDE2E"}, {"[疑问]", "\uD83E\uDD14"}, {"[睡觉]", "\uD83D\uDE34"}, {"[晕]", "\uD83D\uDE35"},
                {"[再见]", "\uD83D\uDC4B"}, {"[强]", "\uD83D\uDC4D"}, {"[弱]", "\uD83D\uDC4E"}, {"[握手]", "\uD83E\uDD1D"},
                {"[胜利]", "\u270C"}, {"[爱心]", "\u2764"}, {"[心碎]", "\uD83D\uDC94"}, {"[玫瑰]", "\uD83C\uDF39"},
                {"[礼物]", "\uD83C\uDF81"}, {"[蛋糕]", "\uD83C\uDF82"}, {"[太阳]", "\u2600"},
        };
        for (String[] face : faces) {
            FACES.put(face[0], new Emoji(face[0], face[1]));
        }
    }

    /**
     * 是否为完整的表情写法，如 "[微笑]"
     */
    public static boolean isFaceChar(String faceChar) {
        return FACES.containsKey(faceChar);
    }

    /**
     * 把文字中的表情写法显示为表情；文字本身不变
     */
    public static CharSequence handlerEmojiText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        Matcher matcher = FACE_PATTERN.matcher(builder);
        while (matcher.find()) {
            Emoji emoji = FACES.get(matcher.group());
            if (emoji != null) {
                // Draws the face as a text character through FaceSpan, where TUIKit sets an
                // ImageSpan of the face bitmap.
                builder.setSpan(new FaceSpan(emoji.getGlyph()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * 将 text 显示到输入框，表情写法显示为表情，光标留在原处
     */
    public static void handlerEmojiText(EditText editText, String text) {
        int selection = editText.getSelectionStart();
        editText.setText(handlerEmojiText(text));
        editText.setSelection(Math.max(0, Math.min(selection, editText.length())));
    }

    /**
     * 表情面板：每个表情一格，最后一格删除
     */
    public static GridLayout createFacePanel(Context context, FaceFragment.OnEmojiClickListener listener) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(7);
        List<Emoji> emojis = new ArrayList<>(FACES.values());
        for (int i = 0; i <= emojis.size(); i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            cell.setTextColor(0xFF000000);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            cell.setPadding(0, padding, 0, padding);
            if (i < emojis.size()) {
                Emoji emoji = emojis.get(i);
                cell.setText(emoji.getGlyph());
                cell.setContentDescription(emoji.getFilter());
                cell.setOnClickListener(v -> listener.onEmojiClick(emoji));
            } else {
                cell.setText("\u232B");
                cell.setContentDescription("删除");
                cell.setOnClickListener(v -> listener.onEmojiDelete());
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            grid.addView(cell, params);
        }
        return grid;
    }

    /**
     * Draws a face code as its face, in the size of the surrounding text.
     */
    private static class FaceSpan extends ReplacementSpan {
        private final String glyph;

        FaceSpan(String glyph) {
            this.glyph = glyph;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return Math.round(paint.measureText(glyph));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(glyph, x, y, paint);
        }
    }
}
