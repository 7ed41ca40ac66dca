/* Stand-in for the absent ad SDK's download prompt listener. */
package com.ss.android.downloadlib.addownload.model;

public interface DialogListener {
    void onCancel();

    void onConfirm();
}
