/*
 * Turns one binary buffer into a ParseResult in one of two layouts, chosen by the kind given at
 * construction. Kind 0 walks a sectioned table bit by bit. It collects a ParcelableControl for
 * each entry that carries both a URL base and a URL extension, and it yields null when no entry
 * qualifies. Any other kind reads a scheme string, a value string, two longs and the remaining
 * bytes into a single EventEntry.
 */
package app.media.model;

import bitstream.BitReader;

import decoder.BufferParser;

import event.EventEntry;

import input.InputBuffer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import metadata.ParseResult;

import reader.ByteReader;

import text.CharsetHolder;

public final class TableParser extends BufferParser {
    public final int kind;

    public TableParser(int kind) {
        this.kind = kind;
    }

    @Override
    public final ParseResult decode(InputBuffer inputBuffer, ByteBuffer byteBuffer) {
        // Only kind 0 gets the table walk. Every other value, negative ones included, falls to the
        // event-message layout.
        switch (this.kind) {
            case 0:
                // Only table id 0x74 is read; each entry joins a URL base and a URL extension descriptor.
                if (byteBuffer.get() != 0x74) {
                    return null;
                }
                byte[] data = byteBuffer.array();
                int limit = byteBuffer.limit();
                BitReader bitReader = new BitReader(data, limit);
                bitReader.skipBits(12);
                // The section length is counted from the current byte position, and the last four
                // bytes are left out of the entry loop. For example, a length of 100 read at byte
                // position 3 gives sectionEnd 99.
                int sectionEnd = bitReader.readBits(12) + bitReader.getBytePosition() + (-4);
                bitReader.skipBits(44);
                // A 12-bit count precedes a block of bytes that is skipped whole, so it needs no
                // parsing here.
                bitReader.skipBytes(bitReader.readBits(12));
                bitReader.skipBits(16);
                ArrayList entries = new ArrayList();
                while (bitReader.getBytePosition() < sectionEnd) {
                    bitReader.skipBits(48);
                    int controlCode = bitReader.readBits(8);
                    bitReader.skipBits(4);
                    // The descriptor loop length is also relative to the current position. It
                    // bounds the inner loop for this entry only.
                    int descriptorsEnd = bitReader.readBits(12) + bitReader.getBytePosition();
                    String urlBase = null;
                    String urlExtension = null;
                    while (bitReader.getBytePosition() < descriptorsEnd) {
                        int descriptorTag = bitReader.readBits(8);
                        int descriptorLength = bitReader.readBits(8);
                        int descriptorEnd = bitReader.getBytePosition() + descriptorLength;
                        if (descriptorTag == 2) {
                            int protocolId = bitReader.readBits(16);
                            bitReader.skipBits(8);
                            // Inside a tag 2 descriptor, only protocol 3 is parsed. When it holds
                            // several URL bases, each pass overwrites urlBase, so the last one
                            // wins. Each length-prefixed extension after a base is skipped.
                            if (protocolId == 3) {
                                while (bitReader.getBytePosition() < descriptorEnd) {
                                    int urlBaseLength = bitReader.readBits(8);
                                    byte[] urlBaseBytes = new byte[urlBaseLength];
                                    bitReader.readBytes(urlBaseBytes, urlBaseLength);
                                    urlBase = new String(urlBaseBytes, CharsetHolder.charset);
                                    int extensionCount = bitReader.readBits(8);
                                    for (int index = 0; index < extensionCount; index++) {
                                        bitReader.skipBytes(bitReader.readBits(8));
                                    }
                                }
                            }
                        } else if (descriptorTag == 21) {
                            byte[] extensionBytes = new byte[descriptorLength];
                            bitReader.readBytes(extensionBytes, descriptorLength);
                            // A tag 21 descriptor is taken whole as the URL extension. A later tag
                            // 21 in the same entry replaces it.
                            urlExtension = new String(extensionBytes, CharsetHolder.charset);
                        }
                        // Jumping to the descriptor's recorded end keeps the reader aligned. This
                        // holds when a tag is unknown, when a protocol other than 3 is skipped,
                        // and when the fields read fall short of the declared length.
                        bitReader.setPosition(descriptorEnd * 8);
                    }
                    // The same realignment happens at entry level, so the next entry starts
                    // exactly where the descriptor loop length said.
                    bitReader.setPosition(descriptorsEnd * 8);
                    if (urlBase != null && urlExtension != null) {
                        entries.add(new ParcelableControl(controlCode, urlBase.concat(urlExtension)));
                    }
                }
                if (entries.isEmpty()) {
                    return null;
                }
                return new ParseResult(entries);
            default:
                ByteReader byteReader = new ByteReader(byteBuffer.array(), byteBuffer.limit());
                String scheme = byteReader.readString();
                // If readString returns null, this getClass call throws NullPointerException, so
                // the decode fails instead of building an entry with a null scheme. The same holds
                // for value below.
                scheme.getClass();
                String value = byteReader.readString();
                value.getClass();
                long duration = byteReader.readLong();
                long eventId = byteReader.readLong();
                // Everything from the reader's current position up to its limit becomes the
                // message payload. When the two longs end exactly at the limit, the payload is
                // empty.
                byte[] messageData = Arrays.copyOfRange(byteReader.data, byteReader.position, byteReader.limit);
                return new ParseResult(new EventEntry(scheme, value, duration, eventId, messageData));
        }
    }
}
