// Stand-in for com.dotools.dtcommon.privacy.AgreementActivity of the common library, which shows a hosted
// page. Here it is a plain page that shows its title.
package com.dotools.dtcommon.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AgreementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("User agreement");
        TextView title = new TextView(this);
        title.setText("User agreement");
        title.setTextSize(20);
        title.setPadding(48, 48, 48, 48);
        setContentView(title);
    }
}
