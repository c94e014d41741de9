/*
 * Dismisses the QMUI dialog shown when a file upload fails; the dialog must be non-null.
 */
package com.fenbelix.wz.shibie.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object UploadErrorDismissListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog?, index: Int) {
        dialog!!.dismiss()
    }
}
