/*
 * Stateless shared dialog action that only dismisses the dialog it is attached to;
 * SoundRecordActivity uses it for the cancel button.
 */
package com.fenbelix.wz.shibie.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class DismissDialogListener implements QMUIDialogAction.ActionListener {
    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
