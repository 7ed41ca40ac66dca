/*
 * Handles the privacy dialog's disagree button: it closes that dialog and opens a NoJoinDialog,
 * whose parent is linked back to this PrivacyDialog so its buttons can reach the same callback.
 */
package privacy;

import android.content.Context;
import android.view.View;

public final class DisagreeClickListener implements View.OnClickListener {
    public final PrivacyDialog dialog;
    public final Context context;

    public DisagreeClickListener(PrivacyDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (null != dialog.dialog && dialog.dialog.isShowing()) {
            dialog.dialog.dismiss();
            dialog.dialog = null;
        }
        // 弹出提示框
        new NoJoinDialog(context).parent = this.dialog;
    }
}
