package com.fenbelix.wz.shibie.activity

import com.qmuiteam.qmui.widget.dialog.b
import com.qmuiteam.qmui.widget.dialog.c

/**
 * Dismisses the recognition error dialog; the button index is ignored.
 */
internal object ResponseErrorDismissListener : c.b {
    override fun a(dialog: b?, index: Int) =
            dialog!!.dismiss()
}
