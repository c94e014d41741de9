/*
 * Turns a picked image, audio or video file into editable text and can save it as a record, or
 * shows the text of a saved record. initViews routes by the model's flag: flag 0 reads the image
 * on a worker thread and sends it as Base64 to OcrHelper, flag 2 first converts the audio to MP3,
 * and other flags go to chooseRecognitionMode. That method sends small files as bytes and uploads
 * larger ones to get a URL. File recognition reports back through recognizeResult, which cleans
 * the text into the shared EditText. Each long step shows a non-cancelable dialog that its success
 * or failure path dismisses.
 */
package com.fenbelix.wz.shibie.activity

import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.fenbelix.wz.shibie.App
import com.fenbelix.wz.shibie.R
import com.fenbelix.wz.shibie.ViewIds
import com.fenbelix.wz.shibie.common.BaseActivity
import com.fenbelix.wz.shibie.entity.MediaModel
import com.fenbelix.wz.shibie.entity.RefreshEvent
import com.fenbelix.wz.shibie.entity.TextIdentifyModel
import com.fenbelix.wz.shibie.entity.ToTextModel
import com.fenbelix.wz.shibie.helper.Base64Utils
import com.fenbelix.wz.shibie.helper.FileUtils
import com.fenbelix.wz.shibie.helper.OcrHelper
import com.fenbelix.wz.shibie.helper.ResultCallback
import com.fenbelix.wz.shibie.helper.upload.CosUploader
import com.fenbelix.wz.shibie.helper.upload.UploadCallback
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.cloud.qcloudasrsdk.common.QCloudSourceType
import com.tencent.cloud.qcloudasrsdk.models.QCloudFileRecognitionParams
import com.tencent.cloud.qcloudasrsdk.recognizer.QCloudFileRecognizer
import com.tencent.cloud.qcloudasrsdk.recognizer.QCloudFileRecognizerListener
import org.greenrobot.eventbus.EventBus
import d.AudioConverter
import d.ConvertCallback
import java.io.File
import java.io.FileInputStream
import kotlin.concurrent.thread

/**
 * Also receives file-recognition status callbacks through recognizeResult(), so the same screen
 * shows results from both the local and uploaded paths.
 */
class ToTextActivity : BaseActivity(), QCloudFileRecognizerListener {

    /**
     * Set in initViews only when no saved record was passed, so code that reads it must not run on
     * the saved-record path.
     */
    private lateinit var mediaModel: MediaModel

    /**
     * Non-null only when the screen opens a saved record for display.
     */
    private var textIdentifyModel: TextIdentifyModel? = null

    /**
     * Holds the source path from before MP3 conversion, so a saved flag-2 record points at the
     * user's file and not the generated MP3; it stays empty on every other path.
     */
    private var originalPath: String = ""

    override fun getLayoutId(): Int = R.layout.activity_to_text

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener { finish() }

        // A saved record only fills the title and text, then returns before the save button, the
        // copy handler and any recognition are set up.
        textIdentifyModel = intent.getParcelableExtra("MODEL1")
        if (textIdentifyModel != null) {
            updateTopBarForFlag(textIdentifyModel!!.flag)
            val content = findViewById<EditText>(ViewIds.etText)
            content.setText(textIdentifyModel!!.content)
            return
        } else {
            // A missing extra falls back to an empty model, whose blank path is then rejected by
            // the check below.
            mediaModel = intent.getParcelableExtra("MODEL") ?: MediaModel()
        }

        if (TextUtils.isEmpty(mediaModel.path)) {
            ToastUtils.showShort("文件有误")
            finish()
            return
        }

        updateTopBarForFlag(mediaModel.flag)

        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightTextButton("保存", R.id.top_bar_right_text)
                .setOnClickListener { saveRecognizedText() }

        findViewById<ImageView>(ViewIds.ivCopy).setOnClickListener {
            val content = findViewById<EditText>(ViewIds.etText)
            // Copying is refused when the field is empty, so the clipboard is not overwritten with
            // nothing.
            if (TextUtils.isEmpty(content.text.toString())) {
                ToastUtils.showShort("无内容")
                return@setOnClickListener
            }
            ClipboardUtils.copyText(findViewById<EditText>(ViewIds.etText).text.toString())
            ToastUtils.showShort("已复制到剪贴板")
        }

        val content = findViewById<EditText>(ViewIds.etText)
        content.movementMethod = ScrollingMovementMethod.getInstance()
        // Flag 0 goes straight to OCR and flag 2 needs conversion first; every other flag is
        // recognized as it is.
        when (mediaModel.flag) {
            0 -> recognizeImage()
            2 -> convertAudioToMp3()
            else -> chooseRecognitionMode()
        }

        adjustLayout(findViewById<FrameLayout>(ViewIds.container))
    }

    private fun recognizeImage() {
        showNonCancelableDialog("正在提取...")
        // The file is read off the UI thread, so every UI update below is posted back with
        // runOnUiThread.
        thread {
            val imageBytes = FileUtils.readFileBytes(mediaModel.path)
            // A null result from readFileBytes is treated as an unreadable file, and OCR is
            // skipped.
            if (imageBytes == null)
                runOnUiThread {
                    dismissMessageDialog()
                    showTimedWarning(findViewById<QMUITopBarLayout>(ViewIds.topBar), "文件错误")
                }
            else {
                val base64Str = Base64Utils.encode(imageBytes)
                OcrHelper.recognize(this@ToTextActivity, base64Str, object : ResultCallback {
                    override fun onError(error: String) {
                        runOnUiThread {
                            dismissMessageDialog()
                            showTimedWarning(findViewById<QMUITopBarLayout>(ViewIds.topBar), error)
                        }
                    }

                    override fun onSuccess(text: String) {
                        runOnUiThread {
                            dismissMessageDialog()
                            // An empty OCR result leaves the field untouched and only shows a
                            // toast.
                            if (text.isEmpty()) {
                                ToastUtils.showShort("未识别到内容")
                            } else {
                                findViewById<EditText>(ViewIds.etText).setText(text)
                            }
                        }
                    }
                })
            }
        }
    }


    private fun startFileRecognition(urlPath: String?) {
        showNonCancelableDialog("正在提取文字")
        val enginProxy = QCloudFileRecognizer("YOUR_APP_ID", "YOUR_SECRET_ID", "YOUR_SECRET_KEY")
        // Results for this request arrive in recognizeResult, not as a return value.
        enginProxy.setCallback(this)

        val fileRequest = QCloudFileRecognitionParams.defaultRequestParams().apply {
            when {
                // A null or empty URL means the local file is sent inline, which also covers an
                // upload that succeeds with a null URL.
                urlPath == null || urlPath.isEmpty() -> run {
                    // The whole file is loaded into memory, so this path suits only files under
                    // the size limit in chooseRecognitionMode.
                    FileInputStream(mediaModel.path).use { inputStream ->
                        val fileBytes = ByteArray(inputStream.available())
                        inputStream.read(fileBytes)
                        setData(fileBytes)
                    }

                    setSourceType(QCloudSourceType.QCloudSourceTypeData)
                }
                else -> run {
                    setUrl(urlPath)
                    setSourceType(QCloudSourceType.QCloudSourceTypeUrl)
                }
            }

            setFilterDirty(2)
            setFilterModal(0)
            setConvertNumMode(1)
            setHotwordId("")
        }
        enginProxy.recognize(fileRequest)
    }


    /**
     * 选择文件识别模式
     */
    private fun chooseRecognitionMode() {
        // The limit is 5 * 1024 * 1024 = 5,242,880. A sizeV of exactly 5,242,880 is still sent
        // directly, while 6,291,456 goes through uploadFile.
        val maxTencentFileSize = 5 * 1024 * 1024
        when {
            mediaModel.sizeV <= maxTencentFileSize -> startFileRecognition(null)
            else -> uploadFile()
        }
    }


    private fun saveRecognizedText() {
        val content = findViewById<EditText>(ViewIds.etText)
        // Nothing is saved when the field is empty.
        if (content.text.toString().isEmpty()) {
            ToastUtils.showShort("未识别到内容")
            return
        }

        val textIdentifyModel = TextIdentifyModel().apply {
            flag = mediaModel.flag
            // For flag 2, mediaModel.path was replaced by the converted MP3, so the path from
            // before conversion is stored instead.
            path = if (flag == 2) {
                originalPath  // 使用转换前保存的原始路径
            } else {
                mediaModel.path
            }
            name = mediaModel.name
            date = TimeUtils.millis2String(System.currentTimeMillis())
            this.content = this@ToTextActivity.findViewById<EditText>(ViewIds.etText).text.toString()
        }

        // Only a successful save posts a RefreshEvent with the record's flag and closes the
        // screen. On failure the user stays here with the text intact.
        if (textIdentifyModel.save()) {
            EventBus.getDefault().post(RefreshEvent(textIdentifyModel.flag))
            ToastUtils.showShort("保存成功")
            finish()
        } else {
            ToastUtils.showShort("保存失败")
        }
    }

    private fun updateTopBarForFlag(flag: Int) {
        // Flag 0 is image and 1 is voice; every other value, 2 included, gets the video title and
        // icon.
        val title = when (flag) {
            0 -> {
                findViewById<ImageView>(ViewIds.ivCopy).setImageResource(R.mipmap.ic_copy_0)
                "图片提取文字"
            }
            1 -> {
                findViewById<ImageView>(ViewIds.ivCopy).setImageResource(R.mipmap.ic_copy_1)
                "语音提取文字"
            }
            else -> {
                findViewById<ImageView>(ViewIds.ivCopy).setImageResource(R.mipmap.ic_copy_2)
                "视频提取文字"
            }
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle(title)
    }

    /**
     * 上传文件
     *
     */
    private fun uploadFile() {
        showNonCancelableDialog("正在上传文件")
        val uploader = CosUploader.getInstance()
        uploader.upload(mediaModel.path, object : UploadCallback {
            override fun onSuccess(url: String?) {
                dismissMessageDialog()
                // The returned URL is handed on, and if it is null or empty startFileRecognition
                // reads the local file instead.
                startFileRecognition(url)
            }

            override fun onFailure() {
                dismissMessageDialog()
                val builder = QMUIDialog.MessageDialogBuilder(this@ToTextActivity)
                builder.setMessage("文件上传失败了！")
                // The failure dialog only dismisses itself, and the screen stays open with no
                // text.
                builder.addAction("确定", UploadErrorDismissListener)
                builder.show()
            }
        })
    }

    /**
     * 音频转mp3格式
     *
     */
    private fun convertAudioToMp3() {
        showNonCancelableDialog("正在转换音频文件")
        // Each output gets its own timestamp-based name in the app storage directory, so earlier
        // conversions are not overwritten.
        val mp3OutputPath = App.getContext().getStoragePath() + "/" + FileUtils.getTimestampName() + ".mp3"
        AudioConverter.convert(mediaModel.path, mp3OutputPath, AudioConverter.Format.MP3,
                object : ConvertCallback {
                    // Progress is ignored, so the dialog stays up until success or failure.
                    override fun onProgress(progress: Float) {
                    }

                    override fun onSuccess() {
                        runOnUiThread {
                            // This must run before mediaModel.path is overwritten, or the source
                            // path would be lost for saving.
                            originalPath = mediaModel.path  // 保存原始路径
                            dismissMessageDialog()
                            mediaModel.path = mp3OutputPath
                            // sizeV is refreshed from the MP3, so chooseRecognitionMode compares
                            // the converted size, not the original one, with the 5,242,880 limit.
                            mediaModel.sizeV = FileUtils.getFileSize(File(mp3OutputPath))

                            chooseRecognitionMode()
                        }
                    }

                    override fun onFailure() {
                        runOnUiThread {
                            dismissMessageDialog()
                            // On failure no recognition starts, and the field stays empty.
                            ToastUtils.showShort("转换音频文件失败")
                        }
                    }
                })
    }

    /**
     * 处理文件识别返回的状态
     *
     * @param recognizer 识别器
     * @param requestId 任务id
     * @param text 识别内容
     * @param status 状态
     * @param exception 异常对象
     */
    override fun recognizeResult(recognizer: QCloudFileRecognizer?, requestId: Long, text: String?, status: Int, exception: Exception?) {
        // Only -1, 2 and 3 are handled. Any other status leaves the progress dialog showing.
        when (status) {
            -1 -> {
                dismissMessageDialog()
                // 识别错误
                val model = ToTextModel.getGsonModel(text)
                // If the text cannot be parsed into a model, the dialog is only dismissed and no
                // message is shown.
                if (model != null) {
                    val builder = QMUIDialog.MessageDialogBuilder(this)
                    builder.setMessage(model.response.error.message)
                    builder.addAction("确定", ResponseErrorDismissListener)
                    builder.show()
                }
            }

            2 -> {
                dismissMessageDialog()
                // 识别完成
                var result = if (text == "") {
                    ToastUtils.showShort("转换完成,无文字内容")
                    ""
                } else {
                    ToastUtils.showShort("转换完成")
                    text
                }
                //分割内容
                if (!result.isNullOrEmpty()) {
                    // Empty lines are dropped, and each kept line gets a trailing newline.
                    val list = result.split("\n")
                    val builder = StringBuilder()
                    list.let { it ->
                        it.forEach {
                            if (it.isNotEmpty()) {
                                // The span between the first "[" and the first "]" is removed,
                                // then any leftover brackets. For example, "[0:1,0:2] hi" gives
                                // the span "0:1,0:2" and ends as " hi". Every line must contain
                                // "[" before "]", or substringBetween throws.
                                val temp = substringBetween(it, "[", "]")
                                val tempStr = it.replace(temp, "")
                                        .replace("[", "")
                                        .replace("]", "")
                                builder.append(tempStr).append("\n")
                            }
                        }
                        result = builder.toString()
                    }
                    findViewById<EditText>(ViewIds.etText).setText(result)
                } else {
                    findViewById<EditText>(ViewIds.etText).setText(result)
                }
            }

            3 -> {
                dismissMessageDialog()
                // The failure only shows a timed warning, and the field keeps what it had.
                showTimedWarning(findViewById<QMUITopBarLayout>(ViewIds.topBar), "转文字失败！")
            }
        }
    }

    /**
     * Returns the text between the first open and the first close. An empty open starts at 0, and
     * an empty close ends at str.length. For "[ab]cd", start is 0 + 1 = 1 and end is 3, giving
     * "ab". If open or close is missing, or close comes before open, substring gets an invalid
     * range and throws.
     */
    private fun substringBetween(
            str: String,
            open: String,
            close: String
    ): String {
        val start = if (open.isEmpty()) {
            0
        } else {
            str.indexOf(open) + open.length
        }
        val end = if (close.isEmpty()) {
            str.length
        } else {
            str.indexOf(close)
        }

        return str.substring(start, end)
    }
}
