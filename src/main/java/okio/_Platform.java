/*
 * Copies byte arrays and converts between strings and UTF-8 bytes. Each method first rejects a
 * null argument with an exception, then delegates to the platform.
 */
package okio;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class _Platform {
    public static final void arraycopy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        Intrinsics.checkParameterIsNotNull(src, "src");
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    public static final String toUtf8String(byte[] $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        // Malformed UTF-8 sequences decode to the replacement character rather than throwing, as
        // this String constructor does.
        return new String($receiver, Charsets.UTF_8);
    }

    public static final byte[] asUtf8ToByteArray(String $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        byte[] bytes = $receiver.getBytes(Charsets.UTF_8);
        Intrinsics.checkExpressionValueIsNotNull(bytes, "(this as java.lang.String).getBytes(charset)");
        return bytes;
    }
}
