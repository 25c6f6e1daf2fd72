/*
 * Checks two helpers of Utils: compareVersion ranks dot-separated versions segment by segment as
 * numbers, a missing segment ranking lower, and makeJavaScript builds a javascript: URL whose
 * arguments are single-quoted and escaped.
 */
package velrorex.utility;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void compareVersionBySegments() {
        assertEquals(0, Utils.compareVersion("1.2.3", "1.2.3"));
        // Segments compare as numbers, so 1.2 sorts before 1.10 (2 < 10), not after it as text
        // would.
        assertEquals(-1, Utils.compareVersion("1.2", "1.10"));
        assertEquals(1, Utils.compareVersion("2.0", "1.9.9"));
        assertEquals(-1, Utils.compareVersion("1.2", "1.2.1"));
        assertEquals(1, Utils.compareVersion("1.2.1", "1.2"));
    }

    @Test
    public void makeJavaScriptQuotesItsArguments() {
        // The CR LF pair and the lone LF each become a backslash followed by n.
        assertEquals("javascript:cb('it\\'s','a\\\\b','x\\ny\\nz')",
                Utils.makeJavaScript(null, "cb", "it's", "a\\b", "x\r\ny\nz"));
        // For the input a\'b the backslash doubles and the quote gets its own backslash, giving
        // a\\\'b, so the quote cannot end the string early.
        assertEquals("javascript:cb('a\\\\\\'b')", Utils.makeJavaScript(null, "cb", "a\\'b"));
        assertEquals("javascript:cb()", Utils.makeJavaScript(null, "cb"));
        assertNull(Utils.makeJavaScript(null, ""));
        assertEquals("javascript:top.location.replace('https://b/p')",
                Utils.makeJavaScript("https://b", "top.location.replace", "/p"));
    }
}
