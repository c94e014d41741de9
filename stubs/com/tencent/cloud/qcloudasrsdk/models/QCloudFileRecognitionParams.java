// Stand-in for the Tencent file speech recognizer SDK (unserved): QCloudFileRecognitionParams, a
// file recognition request (audio bytes or URL, plus recognizer options).
package com.tencent.cloud.qcloudasrsdk.models;

import com.tencent.cloud.qcloudasrsdk.common.QCloudSourceType;

/** A file recognition request. */
public class QCloudFileRecognitionParams {
    byte[] data;
    QCloudSourceType sourceType = QCloudSourceType.QCloudSourceTypeData;
    String url;

    /** A new, empty request. */
    public static QCloudFileRecognitionParams defaultRequestParams() {
        return new QCloudFileRecognitionParams();
    }

    /** Audio bytes, for QCloudSourceTypeData. */
    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSourceType(QCloudSourceType sourceType) {
        this.sourceType = sourceType;
    }

    /** Audio URL, for QCloudSourceTypeUrl. */
    public void setUrl(String url) {
        this.url = url;
    }

    /** Recognizer options (word filters, number mode, hotwords): this stand-in has no use for them. */
    public void setFilterDirty(int value) {
    }

    public void setFilterModal(int value) {
    }

    public void setConvertNumMode(int value) {
    }

    public void setHotwordId(String value) {
    }

    public byte[] getData() {
        return data;
    }

    public QCloudSourceType getSourceType() {
        return sourceType;
    }

    public String getUrl() {
        return url;
    }
}
