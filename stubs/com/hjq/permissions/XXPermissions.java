// Stand-in for XXPermissions (unserved): XXPermissions.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限申请: 已授予的直接回调, 其余通过一个无界面的 Fragment 申请
 */
public final class XXPermissions {
    private static final String MANAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /**
     * 添加待申请的权限
     */
    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * 申请权限, 结果交给 callback
     */
    public void request(OnPermissionCallback callback) {
        if (isGranted(activity, permissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
    }

    /**
     * 是否全部授予
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!granted(context, permission)) return false;
        }
        return true;
    }

    /**
     * 打开本应用的权限设置页, 返回时 onActivityResult 收到请求码 1025
     */
    public static void startPermissionActivity(Activity activity, String... permissions) {
        startPermissionActivity(activity, Arrays.asList(permissions));
    }

    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        // Only all-files access gets its own settings page in this stub. For other special
        // permissions the library opens their own pages, where this stub opens the app details
        // page.
        Intent intent = usesAllFilesAccess(permissions)
                ? new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri)
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        activity.startActivityForResult(intent, 1025);
    }

    private static boolean usesAllFilesAccess(List<String> permissions) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permissions.contains(MANAGE);
    }

    private static boolean granted(Context context, String permission) {
        if (MANAGE.equals(permission)) {
            // Below API 30 all-files access means the two storage permissions.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? Environment.isExternalStorageManager(Environment.getExternalStorageDirectory())
                    : isGranted(context, READ, WRITE);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 无界面的申请页: 先去全部文件访问设置页 (如需要), 再弹系统权限框, 最后回调并移除自己
     */
    public static final class RequestFragment extends Fragment {
        private static final int CODE_SETTINGS = 1;
        private static final int CODE_REQUEST = 2;

        List<String> permissions;
        OnPermissionCallback callback;
        private boolean started;

        @Override
        public void onResume() {
            super.onResume();
            if (started) return;
            started = true;
            if (callback == null) { // recreated by the system without its request
                finish();
            } else if (usesAllFilesAccess(permissions) && !granted(requireContext(), MANAGE)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + requireContext().getPackageName()));
                startActivityForResult(intent, CODE_SETTINGS);
            } else {
                requestRuntime();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == CODE_SETTINGS) requestRuntime();
        }

        /**
         * 申请尚未授予的普通权限; 没有时直接给出结果
         */
        private void requestRuntime() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                // Only all-files access is handled as a special permission in this stub. The
                // library also sends others, such as drawing over other apps or installing
                // packages, to their own settings pages instead of the system dialog.
                if (!MANAGE.equals(permission)) {
                    if (!granted(requireContext(), permission)) missing.add(permission);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    for (String storage : new String[]{READ, WRITE}) {
                        if (!granted(requireContext(), storage) && !missing.contains(storage)) missing.add(storage);
                    }
                }
            }
            if (missing.isEmpty()) {
                report();
            } else {
                requestPermissions(missing.toArray(new String[0]), CODE_REQUEST);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            super.onRequestPermissionsResult(requestCode, names, results);
            if (requestCode == CODE_REQUEST) report();
        }

        /**
         * 按当前授予情况回调
         */
        private void report() {
            Activity activity = requireActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String permission : permissions) {
                if (granted(activity, permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    // A denied runtime permission without a rationale was denied for good.
                    never |= !MANAGE.equals(permission) && !shouldShowRequestPermissionRationale(permission);
                }
            }
            OnPermissionCallback cb = callback;
            finish();
            if (!granted.isEmpty()) cb.onGranted(granted, denied.isEmpty());
            if (!denied.isEmpty()) cb.onDenied(denied, never);
        }

        private void finish() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
