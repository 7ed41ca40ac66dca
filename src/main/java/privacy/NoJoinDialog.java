/*
 * Shows a confirmation prompt after the privacy terms are declined, built and displayed inside the
 * constructor. Its ok button accepts the terms by the same steps as the agree button: report the
 * grant, notify the application and continue the splash launch. Its none button reports the
 * process kill and exits. Both buttons reach the splash activity through parent, which must be a
 * PrivacyDialog whose callback is a SplashActivity.PrivacyCallback.
 */
package privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dotools.dtcommon.R;
import com.dotools.umlibrary.UMPostUtils;
import com.calralix.easysoftkey.EskApp;
import com.calralix.easysoftkey.activity.SplashActivity;

public final class NoJoinDialog {

    public AlertDialog dialog = null;

    /**
     * Marker type with no methods; PrivacyDialog implements it so it can be stored in parent.
     */
    public interface PrivacyDialogHost {
    }
    /**
     * Assigned by the caller after construction, so the dialog is already on screen; while it is
     * null, ok only dismisses and none only exits.
     */
    public PrivacyDialogHost parent = null;

    public NoJoinDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Privacy_Dialog_Style);
        View view = LayoutInflater.from(context).inflate(R.layout.no_join_dialog, null, false);

        TextView ok = view.findViewById(R.id.user_privacy_ok);
        TextView none = view.findViewById(R.id.user_privacy_none);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (null != parent) {
                    // The cast throws ClassCastException if parent is any PrivacyDialogHost other
                    // than a PrivacyDialog.
                    PrivacyDialog.Callback callback = ((PrivacyDialog) parent).callback;
                    if (null != callback) {
                        SplashActivity activity = ((SplashActivity.PrivacyCallback) callback).activity;
                        UMPostUtils.INSTANCE.submitPolicyGrant(activity.getApplicationContext(), true);
                        ((EskApp) activity.getApplication()).onPolicyGranted();
                        activity.continueLaunch();
                    }
                }
            }
        });
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (null != parent) {
                    PrivacyDialog.Callback callback = ((PrivacyDialog) parent).callback;
                    if (null != callback) {
                        UMPostUtils.INSTANCE.onKillProcess(((SplashActivity.PrivacyCallback) callback).activity.getApplicationContext());
                    }
                }
                // Runs even when parent or callback is null, so this button ends the process in
                // every case.
                System.exit(0);
            }
        });
        dialog = builder.setView(view).create();
        // Neither outside taps nor Back dismiss it, so the user must pick a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Sizes the window to its content and centers it, writing the attributes back to the
        // created dialog's window before show.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }
}
