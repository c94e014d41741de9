/*
 * Requests runtime permissions through XXPermissions and calls back only when every one of them is
 * granted. Otherwise it shows a dialog, at most once per request, offering a cancel action and one
 * that opens the system permission settings page for the reported permissions.
 */
package com.fenbelix.wz.shibie.helper;

import android.app.Activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/** 权限相关的一些操作封装,供全APP使用 */
public class PermissionHelper {

  /**
   * 申请指定权限
   *
   * @param activity    上下文
   * @param callback    权限都通过回调
   * @param permissions 待申请的权限
   */
  public static void requestPermissions(Activity activity,
      PermissionCallback callback,
      String... permissions) {
    XXPermissions authorize = XXPermissions.with(activity);
    authorize.permission(permissions);
    authorize.request(new OnPermissionCallback() {
      // A flag kept per request, so that a partial grant followed by a denial, which can both be
      // reported, produces only one dialog.
      boolean showDialog = false;

      @Override
      public void onGranted(List<String> grantedPermissions, boolean isAllGranted) {
        if (isAllGranted) {
          if (callback != null) {
            callback.onGranted();
          }
        } else if (!showDialog) {
          showPermissionDialog(activity, grantedPermissions);
          showDialog = true;
        }
      }

      @Override
      public void onDenied(List<String> deniedPermissions, boolean doNotAskAgain) {
        if (!showDialog) {
          showPermissionDialog(activity, deniedPermissions);
          showDialog = true;
        }
      }
    });
  }

  private static void showPermissionDialog(Activity activity, List<String> deniedPermissions) {
    final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity);
    builder.setMessage("\u672a\u6388\u4e88\u76f8\u5173\u6743\u9650\uff0c\u529f\u80fd\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528\uff0c\u662f\u5426\u53bb\u6388\u6743\uff1f");
    builder.addAction("取消", (dialog, index) -> dialog.dismiss());
    builder.addAction("去授权", (dialog, index) -> {
      dialog.dismiss();
      // The dialog is dismissed first, then the settings page opens for the given permissions; the
      // caller gets no callback from this path.
      XXPermissions.startPermissionActivity(activity, deniedPermissions);
    });
    builder.show();
  }

  /** 权限通过回调 */
  public interface PermissionCallback {
    /** 所有权限都通过时回调 */
    void onGranted();
  }
}
