/* Stand-in for the absent ad SDK's download prompt: a plain alert dialog wired to its listener. */
package com.ss.android.downloadlib.addownload.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.ss.android.downloadlib.addownload.model.DialogInfo;
import com.ss.android.downloadlib.addownload.model.DialogListener;

public class DownloadDialog {
    private final AlertDialog dialog;

    DownloadDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final AlertDialog.Builder builder;
        private DialogListener listener;

        public Builder(Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text) {
            builder.setPositiveButton(text, (d, w) -> {
                if (listener != null) {
                    listener.onConfirm();
                }
            });
            return this;
        }

        public Builder setNegativeButton(String text) {
            builder.setNegativeButton(text, (d, w) -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
            return this;
        }

        public Builder setConfig(DialogInfo config) {
            return this;
        }

        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public DownloadDialog build() {
            return new DownloadDialog(builder.create());
        }
    }
}
