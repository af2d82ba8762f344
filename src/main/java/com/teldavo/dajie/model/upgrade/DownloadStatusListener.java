package com.teldavo.dajie.model.upgrade;

/**
 * Progress and result of one download, delivered on the main thread.
 */
public interface DownloadStatusListener {

    void onDownloadComplete(int id);

    /**
     * errorCode is the HTTP status of a refused reply, or -1 when the transfer itself failed.
     */
    void onDownloadFailed(int id, int errorCode, String errorMessage);

    /**
     * progress is downloadedBytes as a percentage of totalBytes.
     */
    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
