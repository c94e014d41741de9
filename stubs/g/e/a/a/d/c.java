// Stand-in for the Tencent file speech recognizer SDK (unserved), interface g.e.a.a.d.c: the
// result listener of g.e.a.a.d.b, called on the main thread.
package g.e.a.a.d;

/** Receives the outcome of a file recognition. */
public interface c {
    /**
     * @param recognizer the recognizer that ran the request
     * @param requestId  the request's id
     * @param text       status 2: one "[start,end]text" line per utterance; status -1: an error body
     *                   {"Response":{"Error":{"Code","Message"},"RequestId"}}; status 3: null
     * @param status     2 done, -1 the audio could not be read, 3 recognition failed
     * @param exception  the cause for -1 and 3, else null
     */
    void c(b recognizer, long requestId, String text, int status, Exception exception);
}
