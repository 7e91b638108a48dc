/*
 * Callers pass a Handler to nextFrame, which decodes a frame and invokes the matching callback.
 * The handler is supplied per call, not stored.
 */
package net.selnofen;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.util.List;

/** Reads encoded SPDY or HTTP/2 data into frame-specific method calls. */
public interface FrameReader extends Closeable {
  boolean nextFrame(Handler handler) throws IOException;

  /**
   * Gets okhttp3 error codes and settings, with okio types for raw payloads. data hands over the
   * source and a length instead of a filled buffer.
   */
  interface Handler {
    void data(boolean inFinished, int streamId, okio.BufferedSource source, int length)
        throws EOFException;

    /**
     * headerType tells which HeaderFrameType variant produced headerBlock.
     */
    void headers(boolean inFinished, boolean reset, int streamId, int associatedStreamId,
                 List headerBlock, HeaderFrameType headerType);

    void rstStream(int streamId, okhttp3.internal.http2.ErrorCode errorCode);

    void settings(boolean clearPrevious, okhttp3.internal.http2.Settings settings);

    void ackSettings();

    void pushPromise(int streamId, int promisedStreamId, List requestHeaders);

    void ping(boolean reply, int payload1, int payload2);

    void goAway(int lastGoodStreamId, okhttp3.internal.http2.ErrorCode errorCode, okio.ByteString debugData);

    void windowUpdate(int streamId, long windowSizeIncrement);

    void priority(int streamId, int streamDependency, int weight, boolean exclusive);
  }
}
