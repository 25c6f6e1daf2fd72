/*
 * Wraps a non-null sink in a GzipSink that compresses data written through it.
 */
package okio;

import kotlin.jvm.internal.Intrinsics;

public final class _GzipSinkExtensions {
    public static final GzipSink gzip(Sink $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        return new GzipSink($receiver);
    }
}
