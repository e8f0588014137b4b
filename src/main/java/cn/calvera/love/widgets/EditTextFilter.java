/*
 * Builds InputFilters for EditText fields and checks whole strings. Two filters share keepOnly,
 * which walks the typed or pasted range one code point at a time and drops what isEmoji or
 * isSpecial rejects. A third filter caps the length, and isChinese tests a finished string on its
 * own. None of them holds state, so one filter instance can be set on several fields.
 */
package cn.calvera.love.widgets;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for nicknames and signatures, and the check that a text is Chinese only.
 */
public class EditTextFilter {

    /**
     * Drops emoji as they are typed or pasted: characters outside the basic multilingual plane,
     * the symbol and dingbat blocks, and the joiners and variation selectors emoji are built
     * with.
     */
    public static InputFilter getInputFilterProhibitEmoji() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // false selects the emoji test. Only source[start, end), the text being inserted,
                // is looked at; dest is ignored, so text already in the field is not filtered
                // again.
                return keepOnly(source, start, end, false);
            }
        };
    }

    /**
     * Drops punctuation and symbols (e.g. "@", "#", "，", "！", "￥"); letters, digits and spaces
     * stay.
     */
    public static InputFilter getInputFilterProhibitSP() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return keepOnly(source, start, end, true);
            }
        };
    }

    /**
     * LengthFilter counts UTF-16 chars, so a character outside the basic plane, such as most
     * emoji, uses two of maxLength.
     */
    public static InputFilter setLength(int maxLength) {
        return new InputFilter.LengthFilter(maxLength);
    }

    /**
     * True when the text is not empty and every character is a common Chinese character
     * (U+4E00 to U+9FA5).
     */
    public static boolean isChinese(String text) {
        return text != null && text.matches("[\\u4e00-\\u9fa5]+");
    }

    /**
     * @return null to accept the input as it is, or the input without the rejected characters
     */
    private static CharSequence keepOnly(CharSequence source, int start, int end, boolean prohibitSP) {
        // Steps by code point, not by char, so a surrogate pair is judged and dropped whole. E.g.
        // source "a😀b" with start 0 and end 4: 'a' stays; U+1F600 is above 0xFFFF, spans two chars
        // and is dropped; 'b' stays; "ab" replaces the input.
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            int count = Character.charCount(codePoint);
            boolean rejected = prohibitSP ? isSpecial(codePoint) : isEmoji(codePoint);
            if (rejected) {
                changed = true;
            } else {
                kept.appendCodePoint(codePoint);
            }
            i += count;
        }
        // null when nothing was dropped keeps the source as typed, spans included; a returned
        // String carries no spans. Input that is rejected entirely yields "", so nothing is
        // inserted.
        return changed ? kept.toString() : null;
    }

    private static boolean isEmoji(int codePoint) {
        // Every code point above 0xFFFF counts as emoji here. The basic-plane ones are the two
        // ranges 0x2600–0x27BF and 0x2B00–0x2BFF, the selectors 0xFE00–0xFE0F, 0x200D and 0x20E3.
        return codePoint > 0xFFFF
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D || codePoint == 0x20E3;
    }

    private static boolean isSpecial(int codePoint) {
        // Decided by Unicode general category, so fullwidth and other scripts' punctuation are
        // caught too. Spaces, letters and digits fall to default and stay. OTHER_SYMBOL also
        // covers many pictographs, which this filter therefore drops as well.
        switch (Character.getType(codePoint)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
            case Character.MATH_SYMBOL:
            case Character.CURRENCY_SYMBOL:
            case Character.MODIFIER_SYMBOL:
            case Character.OTHER_SYMBOL:
                return true;
            default:
                return false;
        }
    }
}
