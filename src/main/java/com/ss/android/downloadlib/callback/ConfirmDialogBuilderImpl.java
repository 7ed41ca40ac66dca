/*
 * Collects confirm-dialog settings into a ConfirmDialogInfo.Builder through chained setters that
 * each return this. Button and cancel listeners are kept in fields instead of the builder. show()
 * installs a button monitor that routes clicks to those fields, logs, sets type 3, and asks the
 * dialog factory from AdConfigManager to create the Dialog. It then attaches the cancel listener
 * and returns the dialog wrapped in a DialogHandle.
 */
package com.ss.android.downloadlib.callback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.download.api.model.ConfirmDialogInfo;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.util.LogUtils;
import com.ss.android.socialbase.appdownloader.depend.IConfirmDialogBuilder;
import com.ss.android.socialbase.appdownloader.depend.IDialogHandle;

class ConfirmDialogBuilderImpl implements IConfirmDialogBuilder {

    /**
     * Gathers title, message, button texts and the cancelable flag until show() builds from it.
     */
    private ConfirmDialogInfo.Builder builder;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Used only to turn string resource ids into text at the moment each setter is called.
     */
    final Context context;
    final DialogBuilderFactory factory;


    public ConfirmDialogBuilderImpl(DialogBuilderFactory dialogBuilderFactory,Context context) {
        factory = dialogBuilderFactory;
        this.context = context;
        builder = new ConfirmDialogInfo.Builder(context);
    }

    @Override
    public IConfirmDialogBuilder setMessageRes(int resId) {
        // The resolved text goes to the builder's title. Only setMessage(String) fills the
        // message.
        builder.setTitle(context.getResources().getString(resId));
        return this;
    }

    @Override
    public IConfirmDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        // getString resolves the id right away, so an unknown id throws
        // Resources.NotFoundException here rather than in show().
        builder.setPositiveText(context.getResources().getString(resId));
        positiveListener = listener;
        return this;
    }

    @Override
    public IConfirmDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    @Override
    public IConfirmDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        builder.setNegativeText(context.getResources().getString(resId));
        negativeListener = listener;
        return this;
    }


    @Override
    public IConfirmDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        // Stored; show() hands it to the dialog it builds.
        cancelListener = onCancelListener;
        return this;
    }

    @Override
    public IConfirmDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    @Override
    public IDialogHandle show() {
        // The monitor reads the listener fields when a click happens, not when show() runs.
        // Whichever listener was set last is the one called.
        builder.setBtnMonitor(new ConfirmDialogInfo.BtnMonitor() {
            @Override
            public void onButtonClick(DialogInterface dialog, int button) {
                // Only DialogInterface.BUTTON_POSITIVE reaches the positive listener. Every other
                // button value goes to the negative one, and a null listener makes the click a
                // no-op.
                DialogInterface.OnClickListener onClickListener = (button == DialogInterface.BUTTON_POSITIVE) ? positiveListener : negativeListener;
                if (onClickListener != null) onClickListener.onClick(dialog, button);
            }
        });
        LogUtils.log(DialogBuilderFactory.getTag(), decodeString(0,24,3969), null);
        // Every dialog shown by this builder gets type 3.
        builder.setType(3);

        final Dialog dialog = AdConfigManager.getDialogFactory().createDialog(builder.build());
        // The cancel listener goes on the created Dialog itself rather than through the builder. A
        // null listener leaves the dialog with none.
        dialog.setOnCancelListener(cancelListener);
        return new DialogBuilderFactory.DialogHandle(dialog);
    }


    private static short[] encodedChars = {4070, 4068, 4085, 4053, 4073, 4068, 4076, 4068, 4069, 4032, 4077, 4068, 4083, 4085,
            4037, 4077, 4070, 4035, 4084, 4072, 4077, 4069, 4068, 4083};
	/**
	 * XORs each short in encodedChars[start, end) with key and narrows it to a char. For example,
	 * (0, 24, key) yields a 24-char string covering the whole table. An end below start makes the
	 * array size negative and throws.
	 */
	private static String decodeString(int start,int end,int key){
        char[] temp = new char[end-start];
        for(int i=0;i<end-start;i++)
            temp[i] = (char) (encodedChars[((start+i))] ^ key);
        return new String(temp);
    }

}
