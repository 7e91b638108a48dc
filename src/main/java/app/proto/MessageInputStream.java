/*
 * Exposes a protobuf message as an InputStream that serializes lazily. It holds at most one form
 * at a time: the message before any read, a ByteArrayInputStream after a partial read, or nothing
 * once drained. writeTo and a large enough read(byte[]) write the message directly, with no
 * intermediate array. The message is dropped as soon as bytes are produced, so getMessage works
 * only before any read or writeTo.
 */
package app.proto;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLite;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.stream.Drainable;
import app.stream.KnownLength;

final class MessageInputStream extends InputStream implements Drainable, KnownLength {
    private MessageLite message;
    private final ExtensionRegistryLite extensionRegistry;
    private ByteArrayInputStream byteStream;

    MessageInputStream(MessageLite message, ExtensionRegistryLite extensionRegistry) {
        this.message = message;
        this.extensionRegistry = extensionRegistry;
    }

    /**
     * Drains whatever is left in one go and returns its byte count; a second call returns 0.
     */
    @Override
    public int writeTo(OutputStream output) throws IOException {
        int written;
        if (this.message != null) {
            written = this.message.getSerializedSize();
            this.message.writeTo(output);
            this.message = null;
        } else if (this.byteStream != null) {
            written = (int) ByteStreams.copy(this.byteStream, output);
            this.byteStream = null;
        } else {
            written = 0;
        }

        return written;
    }

    /**
     * Before any read this is the full serialized size; afterwards it is the number of bytes left
     * in the buffer.
     */
    @Override
    public int available() {
        if (this.message != null) {
            return this.message.getSerializedSize();
        } else {
            return this.byteStream != null ? this.byteStream.available() : 0;
        }
    }

    MessageLite getMessage() {
        if (this.message == null) {
            throw new IllegalStateException("message not available");
        } else {
            return this.message;
        }
    }

    ExtensionRegistryLite getExtensionRegistry() {
        return this.extensionRegistry;
    }

    @Override
    public int read() {
        if (this.message != null) {
            this.byteStream = new ByteArrayInputStream(this.message.toByteArray());
            this.message = null;
        }

        if (this.byteStream != null) {
            return this.byteStream.read();
        } else {
            return -1;
        }
    }

    /**
     * Example: a 40-byte message read with len 100 is serialized straight into b and 40 is
     * returned. With len 10, it is copied into byteStream and the first 10 bytes are returned,
     * with the rest coming on later calls.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (this.message != null) {
            int size = this.message.getSerializedSize();
            // An empty message yields -1 at once, marking the end of the stream.
            if (size == 0) {
                this.message = null;
                this.byteStream = null;
                return -1;
            }

            if (len >= size) {
                CodedOutputStream codedBuf = CodedOutputStream.newInstance(b, off, size);
                this.message.writeTo(codedBuf);
                codedBuf.flush();
                // checkNoSpaceLeft confirms that exactly size bytes were written.
                codedBuf.checkNoSpaceLeft();
                this.message = null;
                this.byteStream = null;
                return size;
            }

            this.byteStream = new ByteArrayInputStream(this.message.toByteArray());
            this.message = null;
        }

        if (this.byteStream != null) {
            return this.byteStream.read(b, off, len);
        } else {
            return -1;
        }
    }
}
