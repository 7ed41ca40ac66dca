/* Stand-in for the absent ad SDK's confirm dialog description, shown through the DialogService. */
package com.ss.android.download.api.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class ConfirmDialog {
    public final Context context;
    public final String title;
    public final String message;
    public final String positiveText;
    public final String negativeText;
    public final boolean cancelable;
    public final Drawable icon;
    public final ConfirmDialogListener listener;

    ConfirmDialog(ConfirmDialogBuilder b) {
        context = b.context;
        title = b.title;
        message = b.message;
        positiveText = b.positiveText;
        negativeText = b.negativeText;
        cancelable = b.cancelable;
        icon = b.icon;
        listener = b.listener;
    }

    /** Shows this description as a plain alert dialog wired to its listener. */
    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setIcon(icon);
        if (listener != null) {
            builder.setPositiveButton(positiveText, (d, w) -> listener.onPositiveClick(d))
                    .setNegativeButton(negativeText, (d, w) -> listener.onNegativeClick(d))
                    .setOnCancelListener(listener::onCancel);
        }
        return builder.show();
    }

    public interface ConfirmDialogListener {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }

    public static class ConfirmDialogBuilder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private boolean cancelable;
        private Drawable icon;
        private ConfirmDialogListener listener;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(String text) {
            this.positiveText = text;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(String text) {
            this.negativeText = text;
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialogBuilder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public ConfirmDialogBuilder setListener(ConfirmDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public ConfirmDialogBuilder setStyle(int style) {
            return this;
        }

        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
