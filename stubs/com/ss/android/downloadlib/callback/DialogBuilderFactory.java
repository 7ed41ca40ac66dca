/* Stand-in for the absent ad SDK's confirm dialog builder factory and the handle of a shown dialog. */
package com.ss.android.downloadlib.callback;

import android.app.Dialog;

import com.ss.android.socialbase.appdownloader.depend.IDialogHandle;

public class DialogBuilderFactory {
    public static String getTag() {
        return "DialogBuilderFactory";
    }

    public static class DialogHandle implements IDialogHandle {
        public DialogHandle(Dialog dialog) {
        }
    }
}
