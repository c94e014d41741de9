package com.fenbelix.wz.shibie.activity

import com.qmuiteam.qmui.widget.dialog.b
import com.qmuiteam.qmui.widget.dialog.c

/**
 * Dismisses the upload failure dialog, whichever button was pressed.
 */
internal object UploadErrorDismissListener : c.b {
    override fun a(dialog: b?, index: Int) {
        dialog!!.dismiss()
    }
}
