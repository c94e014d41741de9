// Stand-in for the Tencent file speech recognizer SDK (unserved): QCloudFileRecognizer, which
// recognizes an audio file on this machine, converting it with Debian's ffmpeg and recognizing it with
// Debian's pocketsphinx (US English model from pocketsphinx-en-us).
package com.tencent.cloud.qcloudasrsdk.recognizer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.qcloudasrsdk.common.QCloudSourceType;
import com.tencent.cloud.qcloudasrsdk.models.QCloudFileRecognitionParams;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * File recognizer. recognize() runs a request on a worker thread; the listener set with
 * setCallback() gets the result on the main thread.
 */
public class QCloudFileRecognizer {
    /** Model folder of Debian's pocketsphinx-en-us. */
    static final String MODEL = "/usr/share/pocketsphinx/model/en-us";

    private static final AtomicLong REQUEST_IDS = new AtomicLong();

    private final Handler main = new Handler(Looper.getMainLooper());
    private QCloudFileRecognizerListener listener;

    /** The local recognizer needs no credentials; they are accepted and ignored. */
    public QCloudFileRecognizer(String appId, String secretId, String secretKey) {
    }

    public void setCallback(QCloudFileRecognizerListener listener) {
        this.listener = listener;
    }

    /** Starts recognizing the request's audio. */
    public void recognize(QCloudFileRecognitionParams request) {
        final long requestId = REQUEST_IDS.incrementAndGet();
        final QCloudFileRecognizerListener target = listener;
        new Thread(() -> recognize(request, requestId, target), "FileRecognizer-" + requestId).start();
    }

    private void recognize(QCloudFileRecognitionParams request, long requestId,
                           QCloudFileRecognizerListener target) {
        File dir = null;
        try {
            // The real SDK sends the request to Tencent Cloud's recognition service; here each
            // request instead gets its own temporary folder, which is emptied and removed in the
            // finally block.
            dir = Files.createTempDirectory("asr").toFile();
            File input = new File(dir, "input");
            File wav = new File(dir, "audio.wav");
            try {
                Files.write(input.toPath(), audioBytes(request));
            } catch (IOException e) {
                deliver(target, requestId, errorBody("FailedOperation.ErrorDownFile", "下载音频文件失败", requestId), -1, e);
                return;
            }
            try {
                run(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner", "-loglevel", "error", "-y",
                        "-i", input.getPath(), "-vn", "-ac", "1", "-ar", "16000", "-acodec", "pcm_s16le",
                        "-fflags", "+bitexact", "-map_metadata", "-1", wav.getPath()));
            } catch (IOException e) {
                deliver(target, requestId, errorBody("FailedOperation.ErrorAudioFormat", "音频文件无法解析，请检查文件格式", requestId), -1, e);
                return;
            }
            String output;
            try {
                output = run(Arrays.asList("pocketsphinx_continuous", "-infile", wav.getPath(), "-time", "yes",
                        "-hmm", MODEL + "/en-us", "-lm", MODEL + "/en-us.lm.bin",
                        "-dict", MODEL + "/cmudict-en-us.dict"));
            } catch (IOException e) {
                deliver(target, requestId, null, 3, e);
                return;
            }
            deliver(target, requestId, utterances(output), 2, null);
        } catch (Exception e) {
            deliver(target, requestId, null, 3, e);
        } finally {
            if (dir != null) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        f.delete();
                    }
                }
                dir.delete();
            }
        }
    }

    private void deliver(QCloudFileRecognizerListener target, long requestId, String text, int status,
                         Exception exception) {
        if (target != null) {
            main.post(() -> target.recognizeResult(this, requestId, text, status, exception));
        }
    }

    /** The request's bytes, or the body downloaded from its URL. */
    private static byte[] audioBytes(QCloudFileRecognitionParams request) throws IOException {
        if (request.getSourceType() == QCloudSourceType.QCloudSourceTypeUrl) {
            if (request.getUrl() == null || request.getUrl().isEmpty()) {
                throw new IOException("no url");
            }
            // This process downloads the audio itself, whereas the real service fetches the URL on
            // its own servers.
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            try {
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code + " for " + request.getUrl());
                }
                try (InputStream in = connection.getInputStream()) {
                    return in.readAllBytes();
                }
            } finally {
                connection.disconnect();
            }
        }
        if (request.getData() == null || request.getData().length == 0) {
            throw new IOException("no audio data");
        }
        return request.getData();
    }

    /** Runs a command and returns its standard output; a non-zero exit is an IOException. */
    private static String run(List<String> command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command)
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                .start();
        byte[] out;
        try (InputStream in = process.getInputStream()) {
            out = in.readAllBytes();
        }
        int code = process.waitFor();
        if (code != 0) {
            throw new IOException(command.get(0) + " exited with " + code);
        }
        return new String(out, StandardCharsets.UTF_8);
    }

    /**
     * Turns pocketsphinx's word segments ("word start end confidence", each utterance from <s> to
     * </s>) into one "[start,end]text" line per utterance, without silence and noise fillers.
     */
    static String utterances(String output) {
        StringBuilder lines = new StringBuilder();
        StringBuilder words = new StringBuilder();
        double start = -1;
        double end = 0;
        for (String line : output.split("\n")) {
            String[] f = line.trim().split("\\s+");
            if (f.length != 4) {
                continue;
            }
            double s;
            double e;
            try {
                s = Double.parseDouble(f[1]);
                e = Double.parseDouble(f[2]);
                Double.parseDouble(f[3]);
            } catch (NumberFormatException notSegment) {
                continue;
            }
            if (f[0].equals("<s>")) {
                words.setLength(0);
                start = s;
            } else if (start < 0) {
                start = s;
            }
            end = e;
            if (f[0].equals("</s>")) {
                appendUtterance(lines, words, start, end);
                start = -1;
            } else if (!(f[0].startsWith("<") || f[0].startsWith("[") || f[0].startsWith("+"))) {
                words.append(' ').append(f[0].replaceAll("\\(\\d+\\)$", ""));
            }
        }
        appendUtterance(lines, words, start, end);
        return lines.toString();
    }

    private static void appendUtterance(StringBuilder lines, StringBuilder words, double start, double end) {
        if (words.length() == 0) {
            return;
        }
        if (lines.length() > 0) {
            lines.append('\n');
        }
        lines.append('[').append(time(start)).append(',').append(time(end)).append(']')
                .append(words.toString().trim());
        words.setLength(0);
    }

    /** Seconds as minutes:seconds.millis, e.g. 61.25 as 1:1.250. */
    private static String time(double seconds) {
        long ms = Math.round(seconds * 1000);
        return String.format(Locale.ROOT, "%d:%d.%03d", ms / 60000, (ms / 1000) % 60, ms % 1000);
    }

    /** An error body of the service's shape, read by ToTextModel. */
    private static String errorBody(String code, String message, long requestId) {
        try {
            JSONObject error = new JSONObject().put("Code", code).put("Message", message);
            // The RequestId is made up here from a random UUID plus the local counter, while the
            // real service issues its own.
            JSONObject response = new JSONObject().put("Error", error)
                    .put("RequestId", UUID.randomUUID().toString() + "-" + requestId);
            return new JSONObject().put("Response", response).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
