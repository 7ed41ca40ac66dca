/* Stand-in for the absent plugin runtime's per-process directory name: the process name's suffix. */
package com.bytedance.pangle.scope;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.runtime.ProcessNameHelper;

public final class ProcessScope {
    private ProcessScope() {
    }

    /** Empty in the main process, else the part of the process name after its separator. */
    public static String dirName() {
        if (ProcessNameHelper.isMainProcess(Zeus.getAppApplication())) {
            return "";
        }
        return ProcessNameHelper.extractProcessSuffix(ProcessNameHelper.currentProcessName());
    }
}
