/*
 * Dismisses the QMUI dialog whose action was tapped, used for recognition error messages; the
 * dialog must be non-null.
 */
package com.fenbelix.wz.shibie.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object ResponseErrorDismissListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog?, index: Int) =
            dialog!!.dismiss()
}
