package app.api;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A card-to-card receipt picture as it is uploaded: its bytes and image MIME type. reduced tells that the bytes
 * are a reduced copy of the picture.
 */
public final class ReceiptImage {
    public final byte[] data;
    public final String mimeType;
    public final boolean reduced;

    public ReceiptImage(byte[] data, String mimeType, boolean reduced) {
        this.data = data;
        this.mimeType = mimeType;
        this.reduced = reduced;
    }

    // The first length bytes of bytes; the type is read from the picture's own header.
    public static ReceiptImage fromBytes(int length, boolean reduced, byte[] bytes) throws IOException {
        byte[] data = length == bytes.length ? bytes : Arrays.copyOf(bytes, length);
        String mimeType = sniffType(data);
        if (mimeType.isEmpty()) throw new IOException("Unsupported receipt image");
        return new ReceiptImage(data, mimeType, reduced);
    }

    // Reads at most maxBytes bytes of the picture at uri.
    public static ReceiptImage fromUri(ContentResolver resolver, Uri uri, int maxBytes) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream input = resolver.openInputStream(uri)) {
            if (input == null) throw new IOException("Receipt image not readable");
            byte[] buffer = new byte[16384];
            int count;
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
                if (output.size() > maxBytes) throw new IOException("Receipt image too large");
            }
        }
        if (output.size() == 0) throw new IOException("Receipt image is empty");
        return fromBytes(output.size(), false, output.toByteArray());
    }

    public static String sniffType(byte[] data) {
        if (data.length >= 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 && (data[2] & 0xff) == 0xff) return "image/jpeg";
        if (data.length >= 8 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') return "image/png";
        if (data.length >= 12 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F'
                && data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P') return "image/webp";
        return "";
    }
}
