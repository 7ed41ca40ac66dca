/*
 * Handles the privacy dialog's agree button. It closes the dialog if it is still showing. When a
 * callback is set, it then reports the grant through UMPostUtils, notifies the application object
 * and resumes the splash launch.
 */
package privacy;

import android.view.View;

import com.dotools.umlibrary.UMPostUtils;
import com.calralix.easysoftkey.EskApp;
import com.calralix.easysoftkey.activity.SplashActivity;

public final class AgreeClickListener implements View.OnClickListener {
    public final PrivacyDialog dialog;

    public AgreeClickListener(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Nulling the reference after dismiss means a later tap or another listener finds nothing
        // to close.
        if (null != dialog.dialog && dialog.dialog.isShowing()) {
            dialog.dialog.dismiss();
            dialog.dialog = null;
        }
        // When callback is set, it must be a SplashActivity.PrivacyCallback, or the cast below
        // throws ClassCastException; the dialog is already dismissed by then.
        if (null != dialog.callback) {
            // 点击同意之后的代码逻辑
            SplashActivity activity = ((SplashActivity.PrivacyCallback) dialog.callback).activity;
            UMPostUtils.INSTANCE.submitPolicyGrant(activity.getApplicationContext(), true);
            ((EskApp) activity.getApplication()).onPolicyGranted();
            // The grant is reported and onPolicyGranted runs before continueLaunch, so the launch
            // resumes only after consent has been recorded.
            activity.continueLaunch();
        }
    }
}
