/* Stand-in for the absent plugin runtime's entry point: the running application. */
package com.bytedance.pangle;

import android.app.Application;

public final class Zeus {
    private static Application application;

    private Zeus() {
    }

    public static Application getAppApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return application;
    }
}
