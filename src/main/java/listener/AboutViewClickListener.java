/*
 * When the About screen's button is tapped, opens whichever app answers the market category,
 * through its main entry.
 */
package listener;

import android.content.Intent;
import android.view.View;

import com.pelverix.body.IAboutView;

/**
 * The About page's app-wall button: opens the app store to browse more apps.
 */
public final class AboutViewClickListener implements View.OnClickListener {
    public final IAboutView aboutView;

    public AboutViewClickListener(IAboutView aboutView) {
        this.aboutView = aboutView;
    }

    @Override
    public void onClick(View view) {
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MARKET);
        // The start comes from the about view's context, and NEW_TASK lets it succeed even when
        // that context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            aboutView.getContext().startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no market app being installed, is only printed, and the tap
            // does nothing.
            e.printStackTrace();
        }
    }
}
