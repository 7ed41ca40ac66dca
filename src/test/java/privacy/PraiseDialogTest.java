/*
 * Drives MainActivity's rating prompt under Robolectric and checks its outcome in the activity's
 * own shared preferences. setUp brings the app past its first run, builds the main activity and
 * spends the one call that shows nothing. prompt() then asks again and reports only a dialog that
 * this call newly showed. Each test clicks one button, then reads the handled flag and asks once
 * more to see whether the prompt still appears.
 */
package privacy;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.calralix.easysoftkey.activity.MainActivity;
import com.dotools.dtcommon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rating dialog, its buttons and the rule that decides when it shows. */
@RunWith(RobolectricTestRunner.class)
public class PraiseDialogTest {
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        com.calralix.easysoftkey.activity.LaunchFlowTest.afterFirstRun();
        // setup() takes the activity through create, start and resume, so the view and preferences
        // are ready before showPromoDialog is called.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showPromoDialog(); // the first eligible call only takes note
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; the file name comes from MainActivity, so these tests
        // read what the activity wrote.
        return app.getSharedPreferences(MainActivity.praisePrefs(), 0);
    }

    private boolean handled() {
        // The false default means an absent key counts as not handled.
        return prefs().getBoolean(MainActivity.praiseHandledKey(), false);
    }

    /** Shows the dialog if the rule lets it; answers the dialog shown, or null. */
    private AlertDialog prompt() {
        int before = ShadowDialog.getShownDialogs().size();
        main.showPromoDialog();
        // getLatestDialog keeps answering an earlier, dismissed dialog, so only a growth in the
        // shown count proves this call showed one. For example, 1 before and 1 after gives null.
        return ShadowDialog.getShownDialogs().size() > before ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void okOpensTheStorePageAndMarksTheRatingHandled() {
        // Holds because setUp's call showed nothing.
        assertEquals("no dialog on the first call", 0, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = prompt();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.praise_ok).performClick();
        assertFalse(dialog.isShowing());
        // The store intent is expected to name the app's own package at the end of its data.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertTrue(store.getDataString().endsWith(app.getPackageName()));
        assertTrue(handled());
        // Once handled, the rule shows nothing more.
        assertNull(prompt());
    }

    @Test
    public void noAndTheCheckboxSetTheHandledFlag() {
        AlertDialog dialog = prompt();
        CheckBox understand = dialog.findViewById(R.id.understand_cb);
        understand.setChecked(true);
        // Each toggle writes the flag at once, both ways.
        assertTrue(handled());
        understand.setChecked(false);
        assertFalse(handled());
        // No sets the flag even with the box left unchecked.
        dialog.findViewById(R.id.praise_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(handled());
        assertNull(prompt());
    }

    @Test
    public void closeStoresTodaySoTheDialogReturnsOnALaterDayOnly() {
        AlertDialog dialog = prompt();
        dialog.findViewById(R.id.praise_close).performClick();
        assertFalse(dialog.isShowing());
        // Close only postpones the prompt and leaves the flag unset.
        assertFalse(handled());
        assertNull("not again today", prompt());

        // Find the stored close date (the only number in the file) and make it yesterday's.
        String dateKey = null;
        // The last Long entry wins; the test relies on the close date being the only one.
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getValue() instanceof Long) {
                dateKey = entry.getKey();
            }
        }
        long today = prefs().getLong(dateKey, 0);
        // The date is stored as the activity's time format applied to today, read as a number.
        assertEquals(Long.parseLong(main.getTimeFormat().format(new java.util.Date())), today);
        // A value one lower than today's stands for an earlier day, so the rule should let the
        // dialog show again.
        prefs().edit().putLong(dateKey, today - 1).commit();
        assertTrue("again on a later day", prompt().isShowing());
    }
}
