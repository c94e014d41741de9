// Stand-in for XXPermissions (unserved): OnPermissionCallback.
package com.hjq.permissions;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface OnPermissionCallback {
    /**
     * 有权限被授予; all 为 true 时全部授予
     */
    void onGranted(List<String> granted, boolean all);

    /**
     * 有权限被拒绝; never 为 true 时有权限被永久拒绝
     */
    void onDenied(List<String> denied, boolean never);
}
