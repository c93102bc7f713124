package com.lannera.workout.exercise;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The host's part of audio playback: Robolectric's media player knows no clip lengths, so this
 * gives it each existing clip's length as a device's decoder would, read from the WAV file's own
 * header (its "fmt " byte rate and "data" size). A missing or unreadable file has no length: the
 * player refuses it at setDataSource.
 */
public final class ClipLengths {

    /** Installs the lengths; call it in each test that plays clips (Robolectric resets it). */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            int millis = path == null ? -1 : wavMillis(new File(path));
            return millis < 0 ? null : new ShadowMediaPlayer.MediaInfo(millis, 0);
        });
    }

    /** The length in ms of a PCM WAV file, or -1 when it is no readable WAV file. */
    static int wavMillis(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] id = new byte[4];
            in.readFully(id);
            boolean riff = "RIFF".equals(new String(id, "US-ASCII"));
            in.skipBytes(4);
            in.readFully(id);
            if (!riff || !"WAVE".equals(new String(id, "US-ASCII"))) {
                return -1;
            }
            long byteRate = -1;
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(id);
                long size = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    in.skipBytes(8);
                    byteRate = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                    in.seek(in.getFilePointer() - 12 + size + (size & 1));
                } else if ("data".equals(chunk)) {
                    return byteRate > 0 ? (int) (size * 1000 / byteRate) : -1;
                } else {
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
        } catch (IOException e) {
            return -1;
        }
        return -1;
    }
}
