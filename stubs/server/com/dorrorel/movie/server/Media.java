package com.dorrorel.movie.server;

import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The server's files: small Matroska files (16-bit PCM tone, so any Matroska reader plays them), real SRT
 * subtitles and JPEG pictures, made on demand, and served with HTTP Range support.
 */
final class Media {
    private static final int RATE = 8000;

    private Media() {
    }

    /** A Matroska file of the given length holding a mono PCM tone at freq Hz. */
    static byte[] mkv(int seconds, double freq) {
        ByteArrayOutputStream clusters = new ByteArrayOutputStream();
        long[] clusterAt = new long[seconds];
        int blockSamples = RATE / 4;
        for (int s = 0; s < seconds; s++) {
            clusterAt[s] = clusters.size();
            ByteArrayOutputStream cluster = new ByteArrayOutputStream();
            element(cluster, 0xE7, uint(s * 1000L));
            for (int b = 0; b < 4; b++) {
                // SimpleBlock: track 1 (varint 0x81), timecode relative to the cluster (big endian), keyframe flag
                ByteBuffer block = ByteBuffer.allocate(4 + blockSamples * 2);
                block.put((byte) 0x81).putShort((short) (b * 250)).put((byte) 0x80);
                block.order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < blockSamples; i++) {
                    long n = (long) (s * 4 + b) * blockSamples + i;
                    block.putShort((short) (Math.sin(2 * Math.PI * freq * n / RATE) * 8000));
                }
                element(cluster, 0xA3, block.array());
            }
            element(clusters, 0x1F43B675, cluster.toByteArray());
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        element(header, 0x4286, uint(1));
        element(header, 0x42F7, uint(1));
        element(header, 0x42F2, uint(4));
        element(header, 0x42F3, uint(8));
        element(header, 0x4282, "matroska".getBytes(StandardCharsets.US_ASCII));
        element(header, 0x4287, uint(4));
        element(header, 0x4285, uint(2));
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        element(info, 0x2AD7B1, uint(1_000_000));
        element(info, 0x4489, ByteBuffer.allocate(8).putDouble(seconds * 1000.0).array());
        element(info, 0x4D80, "stub-server".getBytes(StandardCharsets.US_ASCII));
        element(info, 0x5741, "stub-server".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        element(audio, 0xB5, ByteBuffer.allocate(8).putDouble(RATE).array());
        element(audio, 0x9F, uint(1));
        element(audio, 0x6264, uint(16));
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        element(track, 0xD7, uint(1));
        element(track, 0x73C5, uint(1));
        element(track, 0x83, uint(2));
        element(track, 0x86, "A_PCM/INT/LIT".getBytes(StandardCharsets.US_ASCII));
        element(track, 0xE1, audio.toByteArray());
        ByteArrayOutputStream tracks = new ByteArrayOutputStream();
        element(tracks, 0xAE, track.toByteArray());
        ByteArrayOutputStream segment = new ByteArrayOutputStream();
        element(segment, 0x1549A966, info.toByteArray());
        element(segment, 0x1654AE6B, tracks.toByteArray());
        // the cues before the clusters, so a player can seek in the file (and resume where it left off)
        segment.writeBytes(cues(clusterAt, segment.size() + cues(clusterAt, 0).length));
        segment.writeBytes(clusters.toByteArray());
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        element(file, 0x1A45DFA3, header.toByteArray());
        element(file, 0x18538067, segment.toByteArray());
        return file.toByteArray();
    }

    /** Cues: for each second, the position of its cluster from the start of the segment's data. */
    private static byte[] cues(long[] clusterAt, long base) {
        ByteArrayOutputStream points = new ByteArrayOutputStream();
        for (int s = 0; s < clusterAt.length; s++) {
            ByteArrayOutputStream position = new ByteArrayOutputStream();
            element(position, 0xF7, uint(1));
            element(position, 0xF1, uint(base + clusterAt[s]));
            ByteArrayOutputStream point = new ByteArrayOutputStream();
            element(point, 0xB3, uint(s * 1000L));
            element(point, 0xB7, position.toByteArray());
            element(points, 0xBB, point.toByteArray());
        }
        ByteArrayOutputStream cues = new ByteArrayOutputStream();
        element(cues, 0x1C53BB6B, points.toByteArray());
        return cues.toByteArray();
    }

    private static void element(ByteArrayOutputStream out, int id, byte[] data) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            if ((id >>> shift) != 0) out.write(id >>> shift & 0xFF);
        }
        // the size as the shortest EBML varint: a length marker bit, then the value (all ones is reserved)
        int n = 1;
        while (data.length >= (1L << (7 * n)) - 1) n++;
        long size = data.length | 1L << (7 * n);
        for (int shift = 8 * (n - 1); shift >= 0; shift -= 8) out.write((int) (size >>> shift & 0xFF));
        out.writeBytes(data);
    }

    private static byte[] uint(long v) {
        return ByteBuffer.allocate(8).putLong(v).array();
    }

    /** A real SRT file: numbered cues with "hh:mm:ss,mmm --> hh:mm:ss,mmm" times, spread over the media length. */
    static byte[] srt(String[] lines, int seconds) {
        StringBuilder sb = new StringBuilder();
        long step = seconds * 1000L / lines.length;
        for (int i = 0; i < lines.length; i++) {
            sb.append(i + 1).append("\r\n")
                    .append(time(i * step + 200)).append(" --> ").append(time((i + 1) * step - 200)).append("\r\n")
                    .append(lines[i]).append("\r\n\r\n");
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String time(long ms) {
        return String.format("%02d:%02d:%02d,%03d", ms / 3_600_000, ms / 60_000 % 60, ms / 1000 % 60, ms % 1000);
    }

    /** A JPEG of the given size with a gradient and a disc whose colours come from the key. */
    static byte[] jpeg(String key, int w, int h) {
        int hash = key.hashCode();
        Color a = Color.getHSBColor((hash & 0xFF) / 255f, 0.55f, 0.85f);
        Color b = Color.getHSBColor(((hash >> 8) & 0xFF) / 255f, 0.6f, 0.35f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(new GradientPaint(0, 0, a, w, h, b));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(255, 255, 255, 90));
        int d = Math.min(w, h) / 2;
        g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A small zip-shaped file standing in for an update APK (a placeholder manifest; it installs nowhere). */
    static byte[] apk(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<!-- update stand-in " + name + " -->").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\r\n".getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Sends data, honouring a single "Range: bytes=a-b" / "a-" / "-n" request header (206 or 416). */
    static void serve(HttpExchange ex, byte[] data, String type) throws IOException {
        long len = data.length;
        long from = 0, to = len - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        var h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        h.set("Accept-Ranges", "bytes");
        h.set("ETag", "\"" + etag(data) + "\"");
        // Every response carries the same fixed Last-Modified, whatever the data. Only the ETag
        // changes with the content: it is the hex of the first eight bytes of the data's SHA-1.
        h.set("Last-Modified", "Mon, 01 Jan 2024 00:00:00 GMT");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] se = range.substring(6).trim().split("-", -1);
            try {
                if (se[0].isEmpty()) {
                    from = Math.max(0, len - Long.parseLong(se[1]));
                } else {
                    from = Long.parseLong(se[0]);
                    if (!se[1].isEmpty()) to = Math.min(len - 1, Long.parseLong(se[1]));
                }
            } catch (NumberFormatException e) {
                from = len;
            }
            if (from >= len || from > to) {
                h.set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            code = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        long count = to - from + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            h.set("Content-Length", Long.toString(count));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, count);
            try (OutputStream os = ex.getResponseBody()) {
                for (int at = (int) from, end = (int) (from + count); at < end; ) {
                    int rate = MovieServer.slowFiles, n = rate > 0 ? Math.min(end - at, Math.max(1, rate / 10)) : end - at;
                    os.write(data, at, n);
                    os.flush();
                    at += n;
                    if (rate > 0) pause(100);
                }
            }
        }
        ex.close();
    }

    private static void pause(long ms) throws IOException {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private static String etag(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(data), 0, 8);
        } catch (Exception e) {
            return Integer.toHexString(data.length);
        }
    }
}
