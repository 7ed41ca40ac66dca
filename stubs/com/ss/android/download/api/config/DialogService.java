/* Stand-in for the absent ad SDK's host dialog service. */
package com.ss.android.download.api.config;

import com.ss.android.download.api.model.ConfirmDialog;

public interface DialogService {
    void showDialog(ConfirmDialog dialog);
}
