// Stand-in for the AWS Android SDK's KinesisFirehoseRecorder (aws-android-sdk-kinesis is not
// served by Maven Central). Records are kept on disk in the given directory, one line each
// (stream name and Base64 data). submitAllRecords sends them as Firehose PutRecord JSON to the
// endpoint named by the system property "aws.firehose.endpoint" (a local replacement server) and
// drops the ones accepted; without that setting the records stay queued.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import android.util.Base64;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class KinesisFirehoseRecorder {
    private final File mFile;
    private final Regions mRegion;

    public KinesisFirehoseRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider) {
        directory.mkdirs();
        mFile = new File(directory, "firehose_records");
        mRegion = region;
    }

    public synchronized void saveRecord(byte[] data, String streamName) {
        try (FileWriter writer = new FileWriter(mFile, true)) {
            writer.write(streamName + "\t" + Base64.encodeToString(data, Base64.NO_WRAP) + "\n");
        } catch (IOException e) {
            throw new IllegalStateException("Unable to save record", e);
        }
    }

    /** The queued records, as "stream\tBase64 data" lines. */
    public synchronized List<String> getPendingRecords() {
        try {
            return mFile.isFile() ? new ArrayList<>(Files.readAllLines(mFile.toPath(), StandardCharsets.UTF_8))
                    : new ArrayList<String>();
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    public synchronized void submitAllRecords() {
        String endpoint = System.getProperty("aws.firehose.endpoint");
        if (endpoint == null || endpoint.isEmpty()) {
            return;
        }
        List<String> left = new ArrayList<>();
        for (String line : getPendingRecords()) {
            int tab = line.indexOf('\t');
            if (tab <= 0 || !put(endpoint, line.substring(0, tab), line.substring(tab + 1))) {
                left.add(line);
            }
        }
        try {
            Files.write(mFile.toPath(), left, StandardCharsets.UTF_8);
        } catch (IOException ignore) {
            // kept for the next submit
        }
    }

    private boolean put(String endpoint, String stream, String data) {
        try {
            JSONObject body = new JSONObject().put("DeliveryStreamName", stream)
                    .put("Record", new JSONObject().put("Data", data));
            HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-amz-json-1.1");
            conn.setRequestProperty("X-Amz-Target", "Firehose_20150804.PutRecord");
            conn.setRequestProperty("X-Amz-Region", mRegion.getName());
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            return code >= 200 && code < 300;
        } catch (Throwable e) {
            return false;
        }
    }
}
