// Stand-in for com.tools.permissions.library.DOPermissions, the permission helper's entry point.
// a() hands out the one helper instance; the checks themselves are in EasyPermissions.
package com.tools.permissions.library;

public final class DOPermissions {
    private static final DOPermissions INSTANCE = new DOPermissions();

    private DOPermissions() {
    }

    public static DOPermissions a() {
        return INSTANCE;
    }
}
