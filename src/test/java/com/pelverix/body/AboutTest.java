/*
 * Checks the About activity under Robolectric: what its view shows, and what each tap does. The
 * activity is built and set up. Its aboutView fields are then compared with the package manager's
 * label, the version name and the CHANNEL meta-data. Next the privacy, agreement and contact rows
 * are clicked in turn, each followed by one read of the next started activity. Last, the back
 * button is pressed.
 */
package com.pelverix.body;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.dotools.dtcommon.privacy.AgreementActivity;
import com.dotools.dtcommon.privacy.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The About page as the settings tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Test
    public void aboutShowsTheAppAndOpensItsPagesAndContact() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        IAboutView view = about.aboutView;
        PackageInfo info = about.getPackageManager().getPackageInfo(about.getPackageName(), 0);
        // The channel is turned to text with String.valueOf, so a number or other non-string
        // meta-data value still compares against the end of the version line.
        String channel = String.valueOf(about.getPackageManager().getApplicationInfo(about.getPackageName(),
                PackageManager.GET_META_DATA).metaData.get("CHANNEL"));
        assertEquals(about.getPackageManager().getApplicationLabel(about.getApplicationInfo()), view.nameText.getText());
        String version = view.infoText.getText().toString();
        // The version line must begin with the installed versionName and end with that channel
        // text; what sits between the two is left open.
        assertTrue(version.startsWith(info.versionName) && version.endsWith(channel));
        assertNotNull(view.iconImage.getBackground());
        assertEquals(about.getString(R.string.ido_versionname), view.versionLabel.getText().toString());
        assertEquals(View.GONE, view.appWallImage.getVisibility());
        assertEquals(View.GONE, view.icpLayout.getVisibility());

        view.privacyLayout.performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked only
        // against the start it caused.
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        view.agreementLayout.performClick();
        assertEquals(AgreementActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        view.contactLayout.performClick();
        // The contact row starts nothing, and the test takes a shown toast as its result instead.
        Intent none = shadowOf(about).getNextStartedActivity();
        assertEquals(null, none);
        assertNotNull(ShadowToast.getLatestToast());

        // Back is found by id on the activity rather than through aboutView, and pressing it must
        // finish the activity.
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }
}
