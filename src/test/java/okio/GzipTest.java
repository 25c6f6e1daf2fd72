/*
 * Writes repeated UTF-8 text through a gzip sink into a buffer, checks that the output starts with
 * the gzip magic bytes 1f8b and is smaller than the input, then reads it back through GzipSource.
 */
package okio;

import static org.junit.Assert.*;

import org.junit.Test;

public class GzipTest {
    @Test
    public void gzipRoundTripThroughGzipSource() throws Exception {
        byte[] text = _Platform.asUtf8ToByteArray("héllo 한국 ".repeat(50));
        Buffer zipped = new Buffer();
        BufferedSink sink = Okio.buffer(_GzipSinkExtensions.gzip(zipped));
        sink.write(text);
        sink.close();
        assertEquals("1f8b", zipped.snapshot().substring(0, 2).hex());
        assertTrue(zipped.size() < text.length);

        Buffer out = new Buffer();
        out.writeAll(new GzipSource(zipped));
        byte[] copy = new byte[text.length + 2];
        // The copy starts two bytes in, so the decoded string has two leading NUL characters,
        // which substring(2) drops before the comparison.
        _Platform.arraycopy(out.readByteArray(), 0, copy, 2, text.length);
        assertEquals("héllo 한국 ".repeat(50), _Platform.toUtf8String(copy).substring(2));
    }
}
