/*
 * Reads EBML-style variable-length integers whose first byte's highest set bit gives the total
 * byte count, 1 to 8. readVarint reads that byte, sizes the rest with parseLength and builds the
 * value with decodeValue. If reading the tail throws, state stays 1, so the next call reuses the
 * stored first byte and length.
 */
package app.ebml;

import extractor.ByteInput;

public final class VarintReader {
  public static final long[] LENGTH_MASKS = { 0x80, 0x40, 0x20, 0x10, 0x8, 0x4, 0x2, 0x1 };
  public final byte[] buffer;
  public int state;
  public int length;

  public VarintReader() {
    buffer = new byte[8];
  }

  // Assembles a big-endian value, optionally clearing the length marker bit
  public static long decodeValue(int length, boolean removeMask, byte[] buffer) {
    // With length 2 and bytes 0x40 0x7F, clearing the mask gives 127, while keeping it gives
    // 16511.
    long value = buffer[0] & 0xFFL;
    if (removeMask) {
      value &= ~LENGTH_MASKS[length - 1];
    }
    for (int i = 1; i < length; i++) {
      value = (value << 8) | (buffer[i] & 0xFFL);
    }
    return value;
  }

  public final long readVarint(ByteInput input,
      boolean allowEndOfInput,
      boolean removeLengthMask,
      int maxLength) {
    int state = this.state;
    byte[] buffer = this.buffer;
    if (state == 0) {
      if (!input.read(buffer, 0, 1, allowEndOfInput)) {
        return -1L;
      }
      this.length = parseLength(buffer[0] & 0xFF);

      if (length == -1) {
        throw new IllegalStateException("No valid varint length mask found");
      }

      this.state = 1;
    }
    int length = this.length;
    // Decoded values are never negative, so the -1 and -2 results cannot be mistaken for data; on
    // -2 the tail bytes stay unread.
    if (length > maxLength) {
      // Longer than allowed: reset the state and report it
      this.state = 0;
      return -2L;
    }
    if (length != 1) {
      input.read(buffer, 1, length - 1, false);
    }
    this.state = 0;
    return decodeValue(this.length, removeLengthMask, buffer);
  }

  public static int parseLength(int value) {
    for (int i = 0; i < 8; i++) {
      // A first byte of 0x1A first matches 0x10 and gives 4, while a zero byte matches no mask and
      // gives -1.
      if ((LENGTH_MASKS[i] & value) != 0) {
        return i + 1;
      }
    }
    return -1;
  }
}
