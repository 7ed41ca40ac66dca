/* Stand-in for the absent plugin runtime's device checks. */
package com.bytedance.pangle.util;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.runtime.ProcessNameHelper;

public final class DeviceChecks {
    private DeviceChecks() {
    }

    /** Per-process directories are needed outside the main process. */
    public static boolean needsProcessScopedDirs() {
        return !ProcessNameHelper.isMainProcess(Zeus.getAppApplication());
    }
}
