// Stand-in for the Tencent file speech recognizer SDK (unserved), enum g.e.a.a.a.b: where the audio
// of a request comes from.
package g.e.a.a.a;

/** Audio source of a file recognition request. */
public enum b {
    /** The request carries the audio bytes. */
    QCloudSourceTypeData,
    /** The request carries a URL the recognizer downloads. */
    QCloudSourceTypeUrl
}
