/*
 * Wraps an OkHttp RequestBody so that upload progress is reported to an HttpCallback while the
 * wrapped body is written out. Content type and length come straight from the wrapped body.
 * writeTo puts a counting ForwardingSink in front of the sink it is given. Each write adds its
 * byte count, and when the whole-number percentage changes, a ProgressEvent is posted to the
 * ResultHandler singleton as an Android Message.
 */
package com.welvaren.utils.http.request;

import android.os.Message;

import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.request.handler.ProgressEvent;
import com.welvaren.utils.http.request.handler.ResultHandler;
import com.welvaren.utils.http.utils.HttpLog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private String fileName;
    private String tag;
    private final HttpCallback listener;
    private final RequestBody body;
    /**
     * The buffered wrapper from the latest writeTo call.
     */
    private BufferedSink sink;

    public ProgressRequestBody(RequestBody body, HttpCallback listener, String fileName, String tag) {
        this.listener = listener;
        this.body = body;

        this.fileName = fileName;
        this.tag = tag;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {

        // A wrapping sink is built for each write, so a body written again (e.g. on a retry)
        // goes to the sink given this time and counts its progress anew.
        sink = Okio.buffer(wrapSink(bufferedSink));

        //写入
        body.writeTo(sink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        sink.flush();
    }

    private Sink wrapSink(Sink sink) {

        return new ForwardingSink(sink) {
            // These counters belong to the anonymous sink, so every writeTo call starts them from
            // zero.
            long bytesWritten = 0L;
            long totalBytes = 0L;
            int lastProgress = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);

                // The total is fetched on the first write only. An IOException from contentLength
                // propagates out of write.
                if (totalBytes == 0) {
                    //获得contentLength的方法，但是注意在某些情况下获得的contentLength可能小于有效数据长度
                    totalBytes = ProgressRequestBody.this.contentLength();
                }

                bytesWritten += byteCount;
                HttpLog.log(tag+"["+fileName+"]" +"从节点["+bytesWritten+"]开始上传");
                if (listener != null) {

                    // Multiplying before dividing keeps integer division from dropping to 0. For
                    // example, 5,000 of 20,000 bytes gives 500000 / 20000 = 25.
                    int currentProgress = (int) (100 * bytesWritten / totalBytes);
                    if (currentProgress != lastProgress) {
                        //注意，避免频繁调用，只有进度改变的时候才调用一次。
                        lastProgress = currentProgress;

                        // The last argument is true only once the bytes counted equal the total,
                        // for example 20,000 of 20,000.
                        ProgressEvent event = new ProgressEvent(
                                2, listener,
                                lastProgress, bytesWritten, totalBytes,
                                bytesWritten == totalBytes
                        );
                        Message message = event.toMessage();
                        ResultHandler.getInstance().sendMessage(message);
                    }
                }
            }
        };
    }
}
