/*
 * Shared base for the engine's task classes. It logs each outgoing request, tracks requests in
 * flight in a map keyed by tag or by the request object's hash code, and tracks URLs being
 * downloaded so one URL is not fetched twice at once. Both maps are created lazily as
 * ConcurrentHashMap on the first add, so a remove before any add does nothing. A download goes
 * through tryStartDownload before it starts and finishDownload when it ends. A queued request goes
 * through addToQueue, then removeFromQueue with the same tag and object.
 */
package com.welvaren.utils.http.request;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.file.FileChecker;
import com.welvaren.utils.common.url.UrlUtils;
import com.welvaren.utils.http.request2.DownloadTask;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.utils.HttpLog;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseTask implements HttpEngine{

    /**
     * Keys are either a caller's tag or the decimal string of an object's hashCode. The map stays
     * null until addToQueue first runs.
     */
    protected Map<String, Object> requestQueue;

    /**
     * Used as a set, since each URL maps to itself.
     */
    protected Map<String,String> downloadingUrls;

    /**
     * Written by every logRequest call, so it holds the start time of the most recent request
     * logged by this instance.
     */
    protected long startTime;

    /**
     * 请求参数与请求method日志
     *
     * @param request
     */
    protected void logRequest(HttpRequest request) {
        startTime = System.currentTimeMillis();
        HttpLog.log("request way " +request.getMethod().getValue()
                + ",url:" + request.getFullUrl());
        // Body params are logged only for POST. Each pair is followed by "&", so params a=1 and
        // b=2 print as a=1&b=2&.
        if (request.getMethod().getValue().equalsIgnoreCase("POST")){
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String,String> entry : request.getParams().getValues().entrySet()){
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            HttpLog.log("request params: "+sb);
        }
    }

    protected void removeFromQueue(String tag, Object call) {

        if (call != null) {// 正常要移除队列中的请求
            // The hash code is turned into a string so it matches the key addToQueue used when no
            // tag was given.
            String hashCode = "" + call.hashCode();
            if (requestQueue != null && requestQueue.containsKey(hashCode)) {
                requestQueue.remove(hashCode);
            }

            // Both keys are tried because addToQueue stores a tagged request under its tag and an
            // untagged one under its hash code.
            if (!Ut.isStringEmpty(tag) && requestQueue != null && requestQueue.containsKey(tag)) {
                requestQueue.remove(tag);
            }
        } else if (!Ut.isStringEmpty(tag) && requestQueue != null && requestQueue.containsKey(tag)) {
                requestQueue.remove(tag);
        }
    }
    /**
     * 添加请求进请求队列，无tag时以请求的hashCode为key
     *
     * @param tag
     * @param request
     */
    protected void addToQueue(String tag, Object request) {

        if (requestQueue == null) {
            requestQueue = new ConcurrentHashMap<String, Object>();
        }
        // With a tag, the request is refused if either the tag or its hash code is already a key,
        // and it is stored under the tag only. For example, a second "login" request is logged and
        // dropped, and the first one stays in the queue.
        String hashCode = "" + request.hashCode();
        if (!Ut.isStringEmpty(tag)) {
            if (!requestQueue.containsKey(tag) && !requestQueue.containsKey(hashCode)) {
                HttpLog.log("添加请求到请求队列,tag:"+tag);
                requestQueue.put(tag, request);
            } else {
                HttpLog.log("已经存在该请求 :"+tag);
                return;
            }
        } else {
            if (requestQueue.containsKey(hashCode)) {
                return;
            }
            requestQueue.put(hashCode, request);
        }
    }

    /**
     * 添加正在下载的url到正在下载任务中
     * 若已经存在则返回false
     *
     * @param task 下载任务
     */
    protected boolean tryStartDownload(DownloadTask task) {
        if (task==null){
            return false;
        }
        String url = task.getUrl();
        // The size of any partial file already on disk becomes the task's start offset, so the
        // download can resume. This runs even when the URL is then refused as already downloading.
        long tempLength = getDownloadedLength(task);
        task.setDownloadedBytes(tempLength);

        if (downloadingUrls==null){
            downloadingUrls = new ConcurrentHashMap<String,String>();
        }

        // The URL alone is the key, so two tasks with the same URL but different target files
        // still block each other.
        if (downloadingUrls.containsKey(url)){
            HttpLog.error("任务已经在下载中:"+task.getFileName()+",url:"+url);
            return false;
        }else{
            downloadingUrls.put(url,url);
            return true;
        }
    }

    /**
     * 下载结束，移除正在下载该url的记录
     * @param url
     */
    public void finishDownload(String url){
        // A null or empty URL, or no download started yet, leaves nothing to remove.
        if (downloadingUrls!=null && !Ut.isStringEmpty(url)){
            downloadingUrls.remove(url);
        }
    }

    /**
     * @param task
     * @return 本地文件下载长度，不存在返回0
     */
    private long getDownloadedLength(DownloadTask task){
        String saveDir = task.getSaveDir();
        String filename = task.getFileName();
        String url = task.getUrl();

        // A name is derived from the URL only when the task has none. Otherwise temp stays "" and
        // is not used.
        String temp = Ut.isStringEmpty(filename)?UrlUtils.getFileNameFromUrl(url):"";

        if (Ut.isStringEmpty(filename)) {
            filename = temp;
        }

        long offset = 0;

        FileChecker.checkDir(saveDir);

        File file = new File(saveDir,filename);

        // Only a regular file counts, and a directory of that name gives 0. A 1,048,576-byte
        // partial file makes the download resume at byte 1048576.
        if (file.exists() && file.isFile()) {
            offset = file.length();
            HttpLog.log("断点文件下载，节点["+offset+"]");
        }

        return offset;
    }
}
