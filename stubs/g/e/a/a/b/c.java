// Stand-in for the Tencent file speech recognizer SDK (unserved), class g.e.a.a.b.c: a file
// recognition request (audio bytes or URL, plus recognizer options).
package g.e.a.a.b;

/** A file recognition request. */
public class c {
    byte[] data;
    g.e.a.a.a.b sourceType = g.e.a.a.a.b.QCloudSourceTypeData;
    String url;
    /** Recognizer options set by the caller; this stand-in keeps them but has no use for them. */
    int optionQ;
    int optionR;
    int optionN;
    String optionS;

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

    public void Q(int value) {
        optionQ = value;
    }

    public void R(int value) {
        optionR = value;
    }

    public void N(int value) {
        optionN = value;
    }

    public void S(String value) {
        optionS = value;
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
