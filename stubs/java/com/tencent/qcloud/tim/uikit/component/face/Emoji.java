// Replacement for TUIKit (com.tencent.qcloud.tim.uikit): one face of the face panel.
package com.tencent.qcloud.tim.uikit.component.face;

public class Emoji {
    private final String filter;
    /**
     * A character here; TUIKit's Emoji holds a Bitmap icon.
     */
    private final String glyph;

    Emoji(String filter, String glyph) {
        this.filter = filter;
        this.glyph = glyph;
    }

    /**
     * 表情在文字中的写法，如 "[微笑]"
     */
    public String getFilter() {
        return filter;
    }

    /**
     * 表情显示的字符
     */
    String getGlyph() {
        return glyph;
    }

    @Override
    public String toString() {
        return filter;
    }
}
