package com.lannera.workout.exercise.http.download;

/**
 * What to download and where: the url and the file it is saved as (filePath + fileName).
 */
public class FilePoint {

    private final String url;
    private final String filePath;
    private final String fileName;

    public FilePoint(String url, String filePath, String fileName) {
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
