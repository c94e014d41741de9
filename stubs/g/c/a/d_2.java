// Stand-in for XXPermissions (unserved): OnPermissionCallback, under its obfuscated name g.c.a.d_2.
package g.c.a;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface d_2 {
    /**
     * 有权限被授予; all 为 true 时全部授予
     */
    void a(List<String> granted, boolean all);

    /**
     * 有权限被拒绝; never 为 true 时有权限被永久拒绝
     */
    void b(List<String> denied, boolean never);
}
