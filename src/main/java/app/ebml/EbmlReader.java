/*
 * Keeps scratch state for parsing EBML data and turns fixed-width big-endian byte runs read from a
 * ByteInput into longs.
 */
package app.ebml;

import extractor.ByteInput;

import app.api.ApiAdapter;

import java.util.ArrayDeque;

/**
 * Holds EBML parsing state and reads big-endian values from a {@link ByteInput}.
 */
public final class EbmlReader {
  public final byte[] buffer;
  public final ArrayDeque elementStack;
  public final VarintReader varintReader;

  public int depth;
  public int elementSize;
  public long lastValue;
  public ApiAdapter source;

  public EbmlReader() {
    buffer = new byte[8];
    elementStack = new ArrayDeque<>();
    varintReader = new VarintReader();
  }

  public final long readLong(ByteInput input, int size) {
    // Reads size bytes, at most 8 (the buffer's length), and shifts each in high byte first, so
    // the bytes 0x01 0x02 give 258.
    byte[] buffer = this.buffer;
    input.read(buffer, 0, size, false);
    long value = 0L;
    for (int i = 0; i < size; i++) {
      value = (value << 8) | (buffer[i] & 0xFF);
    }
    return value;
  }
}
