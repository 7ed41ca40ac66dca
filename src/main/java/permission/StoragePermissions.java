/*
 * Both storage permissions as one array, in the form a runtime permission request takes.
 */
package permission;

import android.Manifest;

/**
 * The permissions needed to read and write the custom button image.
 */
public final class StoragePermissions {
    public static final String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private StoragePermissions() {
    }
}
