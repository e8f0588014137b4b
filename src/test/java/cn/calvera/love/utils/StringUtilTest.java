/*
 * Pins StringUtil's view-count formatting and ID-number masking with concrete inputs and the exact
 * strings expected.
 */
package cn.calvera.love.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void postViewNumberTurnsIntoTenThousandsFromTenThousandOn() {
        assertEquals("9999", StringUtil.formatPostViewNum(9999));
        assertEquals("1万+", StringUtil.formatPostViewNum(10000));
        // 9999 stays plain digits, and counting in units of ten thousand starts at 10000. 12345
        // keeps one decimal (1.2), while 10000 shows no decimal at all.
        assertEquals("1.2万+", StringUtil.formatPostViewNum(12345));
    }

    @Test
    public void idNumbersKeepOnlyTheirEndsVisible() {
        // Both the 18-digit and the 15-digit number keep their first six characters and their last
        // one, with everything between masked; the 4-character input comes back unchanged.
        assertEquals("110101***********5", StringUtil.desensitizedIdNumber("110101199001011235"));
        assertEquals("110101********5", StringUtil.desensitizedIdNumber("110101900101125"));
        assertEquals("1234", StringUtil.desensitizedIdNumber("1234"));
    }
}
