// Stand-in for QMUI arch (unserved): QMUIActivity, under its obfuscated name com.qmuiteam.qmui.arch.b.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * 基类Activity: 透明状态栏, 返回键交给 r() 处理
 */
public abstract class b extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
    }

    @Override
    public void onBackPressed() {
        r();
    }

    /**
     * 返回键处理 (QMUIActivity.doOnBackPressed), 默认为普通的返回
     */
    protected void r() {
        super.onBackPressed();
    }
}
