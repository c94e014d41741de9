// Stand-in for the Tencent file speech recognizer SDK (unserved): QCloudFileRecognizerListener, the
// result listener of QCloudFileRecognizer, called on the main thread.
package com.tencent.cloud.qcloudasrsdk.recognizer;

/** Receives the outcome of a file recognition. */
public interface QCloudFileRecognizerListener {
    /**
     * @param recognizer the recognizer that ran the request
     * @param requestId  the request's id
     * @param text       status 2: one "[start,end]text" line per utterance; status -1: an error body
     *                   {"Response":{"Error":{"Code","Message"},"RequestId"}}; status 3: null
     * @param status     2 done, -1 the audio could not be read, 3 recognition failed
     * @param exception  the cause for -1 and 3, else null
     */
    void recognizeResult(QCloudFileRecognizer recognizer, long requestId, String text, int status,
                         Exception exception);
}
