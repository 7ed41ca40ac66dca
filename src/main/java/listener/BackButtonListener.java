/*
 * Ends the activity it was built with on any click, whatever view was tapped.
 */
package listener;

import android.app.Activity;
import android.view.View;

/**
 * A back button: closes its screen.
 */
public final class BackButtonListener implements View.OnClickListener {
    public final Activity activity;

    public BackButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
