/*
 * Static entry points that build Source, Sink and buffered wrappers for files, streams and
 * sockets, each forwarding its arguments unchanged to IoStreamsImpl or BufferFactory. File, stream
 * and socket adapters come from IoStreamsImpl, while buffering and the blackhole sink come from
 * BufferFactory. Checked exceptions declared here are the ones the delegates may throw and are
 * passed straight on to the caller.
 */
package io.streams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class IoStreamsKt {
  public static final Sink fileSink(File receiver) throws FileNotFoundException {
    return IoStreamsImpl.fileSink(receiver);
  }

  public static final Source inputStreamSource(InputStream receiver) {
    return IoStreamsImpl.inputStreamSource(receiver);
  }

  public static final Sink fileSinkAppend(File receiver, boolean append)
      throws FileNotFoundException {
    return IoStreamsImpl.fileSinkAppend(receiver, append);
  }

  /**
   * Unlike the other methods this one is not final; mask and reserve reach IoStreamsImpl exactly
   * as given.
   */
  public static Sink fileSinkDefaults(
      File receiver, boolean append, int mask, Object reserve)
      throws FileNotFoundException {
    return IoStreamsImpl.fileSinkDefaults(receiver, append, mask, reserve);
  }

  public static final Sink appendingFileSink(File receiver) throws FileNotFoundException {
    return IoStreamsImpl.appendingFileSink(receiver);
  }

  public static final Source fileSource(File receiver) throws FileNotFoundException {
    return IoStreamsImpl.fileSource(receiver);
  }

  public static final Sink outputStreamSink(OutputStream receiver) {
    return IoStreamsImpl.outputStreamSink(receiver);
  }

  /**
   * bufferSink and bufferSource wrap an existing Sink or Source, so they can be applied to the
   * result of any factory above.
   */
  public static final BufferedSink bufferSink(Sink receiver) {
    return BufferFactory.bufferSink(receiver);
  }

  public static final Source socketSource(Socket receiver) throws IOException {
    return IoStreamsImpl.socketSource(receiver);
  }

  public static final Sink blackholeSink() {
    return BufferFactory.blackholeSink();
  }

  public static final Sink socketSink(Socket receiver) throws IOException {
    return IoStreamsImpl.socketSink(receiver);
  }

  /**
   * Takes no stream at all; it only forwards the error to IoStreamsImpl and returns its answer.
   */
  public static final boolean isAndroidAssertionError(AssertionError receiver) {
    return IoStreamsImpl.isAndroidAssertionError(receiver);
  }

  public static final BufferedSource bufferSource(Source receiver) {
    return BufferFactory.bufferSource(receiver);
  }
}
