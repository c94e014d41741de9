/*
 * Keeps the last 200 samples in a ring buffer and draws each one as a vertical bar centred on the
 * middle line.
 */
package com.fenbelix.wz.shibie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Describe 录音波形，按时间顺序画出最近的采样
 */
public class WaveView extends View {
    private final short[] samples = new short[200]; // 最近的采样，环形存放
    private int next; // 下一个写入位置
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#00A79F"));
        paint.setStrokeWidth(3);
    }

    /**
     * 添加一个采样并重绘
     */
    public void addData(short sample) {
        samples[next] = sample;
        // The index wraps to 0 after 199, so each new sample overwrites the oldest. invalidate
        // must be called on the UI thread.
        next = (next + 1) % samples.length;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float step = getWidth() / (float) samples.length;
        for (int i = 0; i < samples.length; i++) {
            // 最旧的采样在左侧
            float half = Math.abs(samples[(next + i) % samples.length]) / 32768f * centerY;
            float x = i * step;
            canvas.drawLine(x, centerY - half, x, centerY + half + 1, paint);
        }
    }
}
