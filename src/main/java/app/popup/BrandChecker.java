package app.popup;

import android.os.Build;

/**
 * Checks for the brand of the permission guide's third branch.
 */
public final class BrandChecker {
    private BrandChecker() {
    }

    public static boolean isBrandMatch() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
