/*
 * Simulates a download that broke halfway. The test writes the first half of a zip as
 * common.zip.tmp in the public audio directory, then runs DownloadManager against
 * DataLayerTestServer. The request must resume with a Range from the half mark, and progress must
 * reach 1. The summed progress must report the file size, and the file must exist. The unzipped
 * clip must be found by TtsFileLocator at its full size. Recorder collects listener callbacks and
 * passes each progress value on to the manager.
 */
package com.lannera.workout.exercise.http.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannera.workout.exercise.MainLooper;
import com.lannera.workout.exercise.config.CacheDirs;
import com.lannera.workout.exercise.http.DataLayerTestServer;
import com.lannera.workout.exercise.media.TtsFileLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DataLayerDownloadTest {

    /**
     * Records the listener's progress, finished URL and failed URL. The fields are volatile
     * because the waiting thread polls them.
     */
    static class Recorder implements DownloadListner {
        volatile float progress;
        volatile String finished;
        volatile String failed;

        public void onProgress(float progress, String url) {
            // As DownloadPresenter does, so the manager can sum up the progress.
            DownloadManager.getInstance().setmDownloadProgress(url, progress);
            this.progress = progress;
        }
        public void onFinished(String url) { finished = url; }
        public void onDownloadFailed(String url) { failed = url; }
        public void onCancel() { }
        public void onDownloadPause() { }
    }

    @Test
    public void aBrokenDownloadResumesWithARangeIsUnzippedAndItsClipsAreFound() throws Exception {
        DataLayerTestServer server = new DataLayerTestServer();
        // The zip is stored at level 0 with one 40000-byte entry, so the unzipped clip's length
        // can be checked exactly.
        byte[] zip = zipOf("voice/go.mp3", 40000);
        server.files.put("/packs/common.zip", zip);
        String url = server.url("/packs/common.zip");
        String dir = CacheDirs.getPublicAudioDir();
        new File(dir).mkdirs();
        // Half of the file is already on disk from an earlier, broken run.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "common.zip.tmp"))) {
            out.write(zip, 0, zip.length / 2);
        }

        DownloadManager manager = DownloadManager.getInstance();
        // DownloadManager is a singleton, so tasks left by earlier runs are cleared first.
        manager.clearDownloadTast();
        final Recorder recorder = new Recorder();
        manager.add(url, dir, recorder);
        manager.download(url);
        MainLooper.waitFor("the download", 500, 0, () -> recorder.finished != null || recorder.failed != null);

        assertEquals(url, recorder.finished);
        // For a zip of N bytes, the resumed request must ask for bytes N/2 through N-1 inclusive.
        assertEquals("bytes=" + zip.length / 2 + "-" + (zip.length - 1), server.lastRange);
        assertEquals(1f, recorder.progress, 0);
        // The second value of getRealProgress must equal the file length divided by one million.
        assertEquals(zip.length / 1e6f, manager.getRealProgress()[1], 1e-6f);
        assertTrue(manager.fileExists(dir, url));
        // The name "go" matches the zip entry voice/go.mp3, so the clip is located only after
        // unzipping.
        String clip = TtsFileLocator.locate(RuntimeEnvironment.getApplication(), "go");
        assertNotNull(clip);
        assertEquals(40000, new File(clip).length());
        server.stop();
    }

    private static byte[] zipOf(String name, int size) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry(name));
            byte[] data = new byte[size];
            // A fixed seed gives the same bytes on every run.
            new java.util.Random(1).nextBytes(data);
            zip.write(data);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
