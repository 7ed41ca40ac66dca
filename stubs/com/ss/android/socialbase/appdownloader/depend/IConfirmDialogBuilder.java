/* Stand-in for the absent app downloader's confirm dialog builder. */
package com.ss.android.socialbase.appdownloader.depend;

import android.content.DialogInterface;

public interface IConfirmDialogBuilder {
    IConfirmDialogBuilder setMessageRes(int resId);

    IConfirmDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener);

    IConfirmDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener);

    IConfirmDialogBuilder setMessage(String message);

    IConfirmDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener);

    IConfirmDialogBuilder setCancelable(boolean cancelable);

    IDialogHandle show();
}
