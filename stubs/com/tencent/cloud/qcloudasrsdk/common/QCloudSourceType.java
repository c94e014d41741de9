// Stand-in for the Tencent file speech recognizer SDK (unserved): QCloudSourceType, where the audio
// of a request comes from.
package com.tencent.cloud.qcloudasrsdk.common;

/** Audio source of a file recognition request. */
public enum QCloudSourceType {
    /** The request carries the audio bytes. */
    QCloudSourceTypeData,
    /** The request carries a URL the recognizer downloads. */
    QCloudSourceTypeUrl
}
