// Stand-in for IdealRecorder (unserved library): IdealRecorder, which records the microphone with
// Android's AudioRecord on a worker thread into a mono 16-bit PCM WAV file and reports to
// StatusListener on the main thread.
package tech.oom.idealrecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import app.codec.bytes.ByteConverter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Recorder singleton. Set the path, config, time limit, interval and listener, then start() starts
 * and stop() stops. A new start() while recording abandons the running recording (its callbacks
 * are dropped).
 */
public class IdealRecorder {
    private static IdealRecorder instance;

    private String path;
    private RecordConfig config = new RecordConfig(MediaRecorder.AudioSource.MIC, 16000,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private long maxMillis = Long.MAX_VALUE;
    private long intervalMillis = 200;
    private StatusListener listener;
    private Session current;

    public static synchronized IdealRecorder getInstance() {
        if (instance == null) {
            instance = new IdealRecorder();
        }
        return instance;
    }

    /** Output WAV path. */
    public void setRecordFilePath(String path) {
        this.path = path;
    }

    public void setRecordConfig(RecordConfig config) {
        this.config = config;
    }

    /** Longest recording in milliseconds; the recorder stops by itself at this length. */
    public void setMaxRecordTime(long maxMillis) {
        this.maxMillis = maxMillis;
    }

    /** About how often, in milliseconds, a buffer of samples is handed to StatusListener.onRecordData. */
    public void setVolumeInterval(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    /** Starts recording. */
    public synchronized void start() {
        Session old = current;
        if (old != null) {
            old.superseded = true;
            old.stop = true;
        }
        current = new Session(path, config, maxMillis, intervalMillis, listener, old);
        current.thread.start();
    }

    /** Stops recording; the listener then gets onStopRecording() and onFileSaveSuccess(path). */
    public synchronized void stop() {
        if (current != null) {
            current.stop = true;
            current.thread.interrupt();
        }
    }

    private synchronized void finished(Session session) {
        if (current == session) {
            current = null;
        }
    }

    /** Recording parameters, as for AudioRecord (mono, 16-bit PCM). */
    public static class RecordConfig {
        final int audioSource;
        final int sampleRate;
        final int channelConfig;
        final int audioFormat;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }
    }

    /** One recording, with its own settings and worker thread. */
    private final class Session implements Runnable {
        final String path;
        final RecordConfig cfg;
        final long maxMillis;
        final long intervalMillis;
        final StatusListener listener;
        final Session previous;
        final Thread thread = new Thread(this, "IdealRecorder");
        final Handler main = new Handler(Looper.getMainLooper());
        volatile boolean stop;
        volatile boolean superseded;

        Session(String path, RecordConfig cfg, long maxMillis, long intervalMillis, StatusListener listener, Session previous) {
            this.path = path;
            this.cfg = cfg;
            this.maxMillis = maxMillis;
            this.intervalMillis = intervalMillis;
            this.listener = listener;
            this.previous = previous;
        }

        private void post(Runnable r) {
            main.post(() -> {
                if (!superseded && listener != null) {
                    r.run();
                }
            });
        }

        @Override
        public void run() {
            if (previous != null) {
                try {
                    previous.thread.join();
                } catch (InterruptedException ignored) {
                    // stop was requested while waiting; the loop below ends at once
                }
            }
            AudioRecord record = null;
            RandomAccessFile out = null;
            try {
                if (path == null || path.isEmpty()) {
                    throw new IOException("未设置录音文件路径");
                }
                int rate = cfg.sampleRate;
                int minBuffer = AudioRecord.getMinBufferSize(rate, cfg.channelConfig, cfg.audioFormat);
                if (minBuffer <= 0) {
                    throw new IOException("不支持的录音参数");
                }
                int shorts = (int) Math.max(minBuffer / 2, rate * intervalMillis / 1000);
                record = new AudioRecord(cfg.audioSource, rate, cfg.channelConfig, cfg.audioFormat,
                        Math.max(minBuffer, shorts * 2));
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new IOException("录音设备初始化失败");
                }
                File file = new File(path);
                File dir = file.getAbsoluteFile().getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                out = new RandomAccessFile(file, "rw");
                out.setLength(0);
                out.write(header(rate, 0));
                record.startRecording();
                if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    throw new IOException("录音设备启动失败");
                }
                post(() -> listener.onStartRecording());

                long start = System.nanoTime();
                long maxFrames = maxMillis >= Long.MAX_VALUE / rate ? Long.MAX_VALUE : maxMillis * rate / 1000;
                long frames = 0;
                short[] buffer = new short[shorts];
                while (!stop && frames < maxFrames && elapsedMillis(start) < maxMillis) {
                    int n = record.read(buffer, 0, buffer.length);
                    if (n < 0) {
                        throw new IOException("读取录音数据失败: " + n);
                    }
                    if (n == 0) {
                        // nothing yet
                        pause(20);
                        continue;
                    }
                    n = (int) Math.min(n, maxFrames - frames);
                    short[] data = Arrays.copyOf(buffer, n);
                    out.write(ByteConverter.getInstance().shortArrayToBytes(data));
                    frames += n;
                    final int length = n;
                    post(() -> listener.onRecordData(data, length));
                    // A real device blocks in read(); a source that answers at once is paced to
                    // real time here, so the file grows as fast as the clock.
                    long ahead = frames * 1000 / rate - elapsedMillis(start);
                    if (ahead > 0) {
                        pause(ahead);
                    }
                }
                Thread.interrupted();
                record.stop();
                long dataBytes = out.length() - 44;
                out.seek(0);
                out.write(header(rate, dataBytes));
                out.close();
                out = null;
                post(() -> listener.onStopRecording());
                post(() -> listener.onFileSaveSuccess(path));
            } catch (Exception e) {
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                post(() -> listener.onFileSaveFailed(message));
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                        // already failing
                    }
                }
                if (record != null) {
                    record.release();
                }
                finished(this);
            }
        }

        private long elapsedMillis(long startNanos) {
            return (System.nanoTime() - startNanos) / 1_000_000L;
        }

        private void pause(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException ignored) {
                // stop() interrupts to end the wait; the loop checks stop
            }
        }
    }

    /** The 44-byte mono 16-bit PCM WAV header, little-endian. */
    static byte[] header(int rate, long dataBytes) {
        int bits = 16;
        int blockAlign = bits / 8;
        byte[] h = new byte[44];
        ascii(h, 0, "RIFF");
        le(h, 4, 36 + dataBytes, 4);
        ascii(h, 8, "WAVE");
        ascii(h, 12, "fmt ");
        le(h, 16, 16, 4);
        le(h, 20, 1, 2);
        le(h, 22, 1, 2);
        le(h, 24, rate, 4);
        le(h, 28, (long) rate * blockAlign, 4);
        le(h, 32, blockAlign, 2);
        le(h, 34, bits, 2);
        ascii(h, 36, "data");
        le(h, 40, dataBytes, 4);
        return h;
    }

    private static void ascii(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    private static void le(byte[] h, int at, long value, int size) {
        for (int i = 0; i < size; i++) {
            h[at + i] = (byte) (value >> (8 * i));
        }
    }
}
