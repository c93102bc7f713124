/*
 * A resumable download of one file: start asks for the size, then download requests the missing
 * byte range and appends it to a .tmp file, which finish renames and, for a zip, unzips. The
 * running, paused and cancelled flags are shared between the caller's thread and OkHttp's callback
 * thread, hence volatile. Every listener call is posted to the UI thread. Any failure clears
 * running, so start can be called again and resumes from the bytes already saved.
 */
package com.lannera.workout.exercise.http.download;

import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.FileUtils;
import com.lannera.workout.exercise.tools.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Downloads one file in a range request that resumes where a paused or broken run stopped. The
 * bytes go to fileName + ".tmp" and are renamed when complete; a zip is then unzipped into its
 * folder. It tells DownloadManager the file's size, and reports progress (0..1), finish, failure,
 * pause and cancel to the listener on the UI handler.
 */
public class DownloadTask {

    private static final String TAG = "DownloadTask";

    private final FilePoint point;
    private final DownloadListner listener;
    /**
     * True from start until finish, fail or a stop in the read loop. start returns early while it
     * is set, so one task never runs two downloads at once.
     */
    private volatile boolean running;
    private volatile boolean paused;
    private volatile boolean cancelled;

    public DownloadTask(FilePoint point, DownloadListner listener) {
        this.point = point;
        this.listener = listener;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        paused = false;
        cancelled = false;
        try {
            HttpDownloadUtil.getInstance().getContentLength(point.getUrl(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // A failed reply or an unknown length (-1) becomes a failure, because both the
                    // range and the percent need the total.
                    long total = response.isSuccessful() ? response.body().contentLength() : -1;
                    response.close();
                    if (total <= 0) {
                        fail(new IOException("no content length, code " + response.code()));
                        return;
                    }
                    DownloadManager.getInstance().setDownloadSize(point.getUrl(), total);
                    download(total);
                }
            });
        } catch (IOException e) {
            fail(e);
        }
    }

    public void pause() {
        paused = true;
    }

    public void cancel() {
        cancelled = true;
        // While running, the read loop sees the flag and cleans up by itself. Otherwise nothing
        // else would, so the partial file is deleted and onCancel is sent here.
        if (!running) {
            new File(point.getFilePath(), point.getFileName() + ".tmp").delete();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
    }

    private void download(final long total) {
        new File(point.getFilePath()).mkdirs();
        final File tmp = new File(point.getFilePath(), point.getFileName() + ".tmp");
        // This is the resume point. With 400 bytes already in the tmp file and a total of 1000,
        // bytes 400 to 999 are requested; the range end is inclusive.
        final long start = tmp.exists() ? tmp.length() : 0;
        // A tmp file already as long as the total is complete from an earlier run and only needs
        // the rename.
        if (start >= total) {
            finish(tmp);
            return;
        }
        try {
            HttpDownloadUtil.getInstance().downloadFileByRange(point.getUrl(), start, total - 1, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        save(response, tmp, start, total);
                    } catch (IOException e) {
                        fail(e);
                    } finally {
                        response.close();
                    }
                }
            });
        } catch (IOException e) {
            fail(e);
        }
    }

    private void save(Response response, File tmp, long start, long total) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("download failed, code " + response.code());
        }
        // A server that ignores the range sends the whole file again.
        long done = response.code() == 206 ? start : 0;
        InputStream in = response.body().byteStream();
        RandomAccessFile out = new RandomAccessFile(tmp, "rw");
        try {
            // Truncating to the resume point drops any bytes past it. When the server answered 200
            // instead of 206, it drops the whole file.
            out.setLength(done);
            out.seek(done);
            byte[] buffer = new byte[8192];
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                // The flags are checked once per chunk, so a pause or cancel takes effect within
                // one 8 KB read.
                if (paused || cancelled) {
                    stopped(tmp);
                    return;
                }
                out.write(buffer, 0, read);
                done += read;
                // Whole percent: done 1500 of a total of 2000 gives 75 and onProgress(0.75). A
                // post is sent only when this number changes, so there are at most 101 posts.
                final int percent = (int) (done * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(percent / 100f, point.getUrl());
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
        }
        finish(tmp);
    }

    /**
     * Clears running so that start can resume later. A cancel also deletes the partial data, while
     * a pause keeps it for the next range request.
     */
    private void stopped(File tmp) {
        running = false;
        if (cancelled) {
            tmp.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadPause();
                }
            });
        }
    }

    private void finish(File tmp) {
        File file = new File(point.getFilePath(), point.getFileName());
        // An older copy of the file would stand in the way of the rename.
        file.delete();
        if (!tmp.renameTo(file)) {
            fail(new IOException("cannot rename " + tmp));
            return;
        }
        if (file.getName().endsWith(".zip")) {
            try {
                FileUtils.unzipFile(file, point.getFilePath());
            } catch (Exception e) {
                // The renamed zip is deleted too, so after an unzip error the next start downloads
                // the whole file again.
                file.delete();
                fail(e);
                return;
            }
        }
        // Cleared only after unzipping, so a second start cannot begin while the archive is still
        // being extracted.
        running = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFinished(point.getUrl());
            }
        });
    }

    private void fail(Exception e) {
        Logger.error(TAG, point.getUrl() + " failed: " + e.getMessage());
        running = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(point.getUrl());
            }
        });
    }

    private static void post(Runnable runnable) {
        HandlerHub.runOnUi(runnable);
    }
}
