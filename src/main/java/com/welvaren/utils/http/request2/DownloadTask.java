/*
 * Holds one download's source URL, target directory, file name and callback. It also holds mutable
 * state: the bytes already on disk and a status string that starts as "INIT".
 * BaseTask.tryStartDownload fills in downloadedBytes from the partial file before the download
 * begins.
 */
package com.welvaren.utils.http.request2;

import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;

public class DownloadTask {
    private String url;
    private String saveDir;
    private String fileName;
    /**
     * Resume offset, which is 0 until set.
     */
    private long downloadedBytes;
    private String checksum;
    private String status = "INIT";

    private HttpCallback listener;
    private String fileExtension;


    public DownloadTask(String url,String saveDir,String fileName,HttpCallback listener){
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.listener = listener;
        // Taken once from the file name given here and not refreshed later.
        this.fileExtension = Ut.getFileExtension(fileName);
    }

    public HttpCallback getListener() {
        return listener;
    }
    public void setDownloadedBytes(long downloadedBytes){
        this.downloadedBytes = downloadedBytes;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public String getFileName() {
        return fileName;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public String getStatus() {
        return status;
    }

    public String getChecksum() {
        return checksum;
    }
}
