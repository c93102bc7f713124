// Part of the local replacement servers (see LocalServers): the files the app downloads from URLs
// in the replies. Plain placeholders made on request: solid-colour PNG images (the colour follows
// the name), and zips of per-action PNGs (course resources) or of short silent WAV clips named as
// the app looks them up (course and public audio). GET serves them whole or by "Range: bytes=a-b".
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Files {

    private static final int[] COLOURS = {
            0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x7986CB, 0xA1887F, 0x90A4AE
    };

    private final Map<String, Supplier<byte[]>> makers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> made = new ConcurrentHashMap<>();

    /** Registers the file at path (e.g. "/files/course/x/audio.zip"), made on first use. */
    void register(String path, Supplier<byte[]> maker) {
        makers.put(path, maker);
    }

    /** The file's bytes, or null when nothing is at path. Images are made for any name. */
    byte[] get(String path) {
        byte[] bytes = made.get(path);
        if (bytes == null) {
            Supplier<byte[]> maker = makers.get(path);
            if (maker == null && path.startsWith("/files/img/") && path.endsWith(".png")) {
                maker = () -> png(64, 64, colour(path));
            }
            if (maker == null) {
                return null;
            }
            bytes = maker.get();
            made.put(path, bytes);
        }
        return bytes;
    }

    /** The size in kilobytes, rounded up, as the app's size fields count it. */
    int sizeKb(String path) {
        byte[] bytes = get(path);
        return bytes == null ? 0 : (bytes.length + 999) / 1000;
    }

    void serve(HttpExchange exchange) throws IOException {
        byte[] file = get(exchange.getRequestURI().getPath());
        if (file == null) {
            LocalServers.reply(exchange, 404, "text/plain", "no such file");
            return;
        }
        String type = exchange.getRequestURI().getPath().endsWith(".png") ? "image/png" : "application/zip";
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            LocalServers.reply(exchange, 200, type, file);
            return;
        }
        String[] ends = range.substring("bytes=".length()).split("-", 2);
        int from = Integer.parseInt(ends[0].trim());
        int to = ends.length > 1 && !ends[1].trim().isEmpty()
                ? Math.min(Integer.parseInt(ends[1].trim()), file.length - 1) : file.length - 1;
        if (from > to) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
            LocalServers.reply(exchange, 416, "text/plain", "");
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        LocalServers.reply(exchange, 206, type, Arrays.copyOfRange(file, from, to + 1));
    }

    static int colour(String name) {
        return COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
    }

    /** A zip of one entry per name: "<name>.png" images or "<name>.wav" clips. */
    static byte[] zip(List<String> names, boolean images) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String name : names) {
                    zip.putNextEntry(new ZipEntry(name + (images ? ".png" : ".wav")));
                    zip.write(images ? png(64, 64, colour(name)) : silence(0.3));
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A mono 8 kHz 8-bit PCM WAV of the given seconds of silence. */
    static byte[] silence(double seconds) {
        int samples = (int) (8000 * seconds);
        byte[] wav = new byte[44 + samples];
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(header);
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.arraycopy(header.toByteArray(), 0, wav, 0, 44);
        Arrays.fill(wav, 44, wav.length, (byte) 128);
        return wav;
    }

    /** A solid w x h RGB PNG. */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + 3 * w);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + 3 * x] = (byte) (rgb >> 16);
                raw[row + 2 + 3 * x] = (byte) (rgb >> 8);
                raw[row + 3 + 3 * x] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream header = new DataOutputStream(ihdr);
            header.writeInt(w);
            header.writeInt(h);
            header.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        out.writeInt(data.length);
        byte[] name = type.getBytes("US-ASCII");
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
