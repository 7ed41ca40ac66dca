/* Stand-in for the absent ad SDK's dialog description handed to the host dialog factory. */
package com.ss.android.download.api.model;

import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialogInfo {
    public final Context context;
    public final String title;
    public final String message;
    public final String positiveText;
    public final String negativeText;
    public final boolean cancelable;
    public final BtnMonitor btnMonitor;

    ConfirmDialogInfo(Builder b) {
        context = b.context;
        title = b.title;
        message = b.message;
        positiveText = b.positiveText;
        negativeText = b.negativeText;
        cancelable = b.cancelable;
        btnMonitor = b.btnMonitor;
    }

    /** Told which button was pressed (DialogInterface.BUTTON_*). */
    public interface BtnMonitor {
        void onButtonClick(DialogInterface dialog, int button);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private boolean cancelable;
        private BtnMonitor btnMonitor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setBtnMonitor(BtnMonitor monitor) {
            this.btnMonitor = monitor;
            return this;
        }

        public Builder setType(int type) {
            return this;
        }

        public ConfirmDialogInfo build() {
            return new ConfirmDialogInfo(this);
        }
    }
}
