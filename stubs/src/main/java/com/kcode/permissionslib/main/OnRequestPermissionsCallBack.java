// Replacement for kcode permissionslib's OnRequestPermissionsCallBack, written from its callers.
package com.kcode.permissionslib.main;

public interface OnRequestPermissionsCallBack {

    void onGrant();

    void onDenied(String permission);
}
