/* Stand-in for the absent ad SDK's compliance (app details) dialog: a plain dialog that ends its activity. */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.app.Dialog;

public class ComplianceDialog extends Dialog {
    public ComplianceDialog(Activity activity, long id) {
        super(activity);
        setOnDismissListener(d -> activity.finish());
    }
}
