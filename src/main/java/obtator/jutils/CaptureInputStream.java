/*
 * Copies each byte read through the wrapped stream into a fixed ten-megabyte buffer, and
 * toByteArray returns a copy of what was captured. Once the buffer is full, reads still return
 * their data to the caller, but the extra bytes are not kept.
 */
package obtator.jutils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.Arrays;

public class CaptureInputStream extends FilterInputStream {
	private static final int BUFFER_SIZE= 10 * 1024 * 1024;
	private final Path path;
	private final ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
	public CaptureInputStream(InputStream in, Path path) {
		super(in);
		this.path = path;
	}
	@Override
	public int read() throws IOException {
		int result = super.read();
		switch(result) {
		case -1:
			break;
		default:
			if (buffer.remaining() < 1) {
				break;
			} else {
				buffer.put((byte) result);
			}
		}
		return result;
	}
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int i = super.read(b, off, len);
		if (i <= 0)
			return i;
		// Stores only what still fits: reading 100 bytes with 30 bytes of room left keeps the
		// first 30.
		int n = Math.min(i, buffer.remaining());
		if (n <= 0)
			return i;
		buffer.put(b, off, n);
		return i;
	}
	public Path getPath() {
		return path;
	}

	public byte[] toByteArray() {
		return Arrays.copyOf(buffer.array(), buffer.position());
	}
}
