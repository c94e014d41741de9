// Stand-in for QMUI arch (unserved): QMUIActivity.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * 基类Activity: 透明状态栏, 返回键交给 doOnBackPressed() 处理
 */
public abstract class QMUIActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /**
     * 返回键处理, 默认为普通的返回
     */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
