// Replacement for kcode permissionslib's PermissionCompat, written from its callers.
package com.kcode.permissionslib.main;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * {@link #request()} asks Android whether every permission is granted: if so it calls
 * {@code onGrant()}, else {@code onDenied} with the first one missing. It asks the user nothing,
 * so the rationale is not shown.
 */
public final class PermissionCompat {

    private final Context context;
    private final String[] permissions;
    private final OnRequestPermissionsCallBack callBack;

    private PermissionCompat(Builder builder) {
        context = builder.context;
        permissions = builder.permissions;
        callBack = builder.callBack;
    }

    public void request() {
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                callBack.onDenied(permission);
                return;
            }
        }
        callBack.onGrant();
    }

    public static final class Builder {
        private final Context context;
        private String[] permissions = new String[0];
        private OnRequestPermissionsCallBack callBack;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder addPermissionRationale(String rationale) {
            return this;
        }

        public Builder addRequestPermissionsCallBack(OnRequestPermissionsCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public PermissionCompat build() {
            return new PermissionCompat(this);
        }
    }
}
