// Stand-in for the permission library's callback: the permissions granted (all = every one asked
// for) and those denied (never = the system will no longer ask for at least one of them).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
