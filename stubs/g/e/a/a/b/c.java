// Stand-in for the Tencent file speech recognizer SDK (unserved), class g.e.a.a.b.c: a file
// recognition request (audio bytes or URL, plus recognizer options).
package g.e.a.a.b;

/** A file recognition request. */
public class c {
    byte[] data;
    g.e.a.a.a.b sourceType = g.e.a.a.a.b.QCloudSourceTypeData;
    String url;

    /** A new, empty request. */
    public static c x() {
        return new c();
    }

    /** Audio bytes, for QCloudSourceTypeData. */
    public void O(byte[] data) {
        this.data = data;
    }

    public void U(g.e.a.a.a.b sourceType) {
        this.sourceType = sourceType;
    }

    /** Audio URL, for QCloudSourceTypeUrl. */
    public void V(String url) {
        this.url = url;
    }

    /** Recognizer options Q, R, N and S: this stand-in has no use for them. */
    public void Q(int value) {
    }

    public void R(int value) {
    }

    public void N(int value) {
    }

    public void S(String value) {
    }

    public byte[] getData() {
        return data;
    }

    public g.e.a.a.a.b getSourceType() {
        return sourceType;
    }

    public String getUrl() {
        return url;
    }
}
