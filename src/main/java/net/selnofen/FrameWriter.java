/*
 * Mirrors FrameReader for output, with one method per frame kind. Every member except
 * maxDataLength declares IOException. flush exists separately from the frame writes.
 */
package net.selnofen;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public interface FrameWriter extends Closeable {
  void connectionPreface() throws IOException;

  void ackSettings(okhttp3.internal.http2.Settings peerSettings) throws IOException;

  void flush() throws IOException;

  void synStream(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId,
      List headerBlock) throws IOException;

  void rstStream(int streamId, okhttp3.internal.http2.ErrorCode errorCode) throws IOException;

  /**
   * The only member that declares no IOException.
   */
  int maxDataLength();

  void data(boolean outFinished, int streamId, okio.Buffer source, int byteCount)
      throws IOException;

  void settings(okhttp3.internal.http2.Settings okHttpSettings) throws IOException;

  void ping(boolean reply, int payload1, int payload2) throws IOException;

  void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;

  void goAway(int lastGoodStreamId, okhttp3.internal.http2.ErrorCode errorCode, byte[] debugData) throws IOException;
}
