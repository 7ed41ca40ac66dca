/*
 * Exercises the permission guide screen, whose step buttons open system pages, some through
 * startActivityForResult. A step is relabelled with complete_set only when the shadowed condition
 * holds once the user comes back, whatever result code the page returns. The overlay step also
 * starts the FloatButton service once permission is granted. Another test checks that
 * GuideActivity turns a launcher icon that is no bitmap into one, and the last that a vendor page
 * that cannot be resolved falls back to the app-details intent.
 */
package com.calralix.easysoftkey.activity;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.calralix.easysoftkey.view.FloatButton;

import com.hfdllwlkeji.qylgrdapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission guide's step screen and its fallback. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    @Test
    public void eachStepIsRelabelledOnlyWhenItIsDone() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Notifications start disabled so that the notification step is shown and still open.
        shadowOf(notifications).setNotificationsEnabled(false);
        ActivityController<GuideSettingActivity> controller = Robolectric.buildActivity(GuideSettingActivity.class).setup();
        GuideSettingActivity guide = controller.get();
        // The protect button's first label is kept as the to-do text; the auto-start check at the
        // end relies on both steps sharing it.
        String done = app.getString(R.string.complete_set), todo = guide.protectButton.getText().toString();
        String notificationTodo = guide.notificationButton.getText().toString();
        assertTrue(guide.notificationButton.isShown());

        // The notification page covers the guide; the step is done once notifications are on.
        guide.notificationButton.performClick();
        // Pausing and stopping imitates the notification page covering the guide; the unrelated
        // protect step must not change as a side effect.
        controller.pause().stop();
        assertEquals(todo, guide.protectButton.getText().toString());
        controller.restart().resume();
        ShadowActivity.IntentForResult page = shadowOf(guide).getNextStartedActivityForResult();
        // Settings pages return RESULT_CANCELED, so the guide has to read the real notification
        // state rather than trust the result code.
        shadowOf(guide).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        assertEquals("still off", notificationTodo, guide.notificationButton.getText().toString());
        shadowOf(notifications).setNotificationsEnabled(true);
        // The same cancelled result, delivered again once notifications are on, now marks the step
        // done.
        shadowOf(guide).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        assertEquals(done, guide.notificationButton.getText().toString());

        guide.protectButton.performClick();
        // For the protect step, clicking and leaving the screen is enough to mark it done, while
        // the auto-start step keeps its to-do label.
        controller.pause().stop();
        assertEquals(done, guide.protectButton.getText().toString());
        assertEquals(todo, guide.autoStartButton.getText().toString());

        guide.backstagePopButton.performClick();
        page = shadowOf(guide).getNextStartedActivityForResult();
        // The request code is what ties the returning result to the back-stage pop step;
        // receiveResult delivers it back with that code.
        assertEquals(guide.backstageRequestCode, page.requestCode);
        shadowOf(guide).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        assertEquals("the op is allowed", done, guide.backstagePopButton.getText().toString());

        guide.closeButton.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theOverlayStepIsDoneOnceGrantedAndThenStartsTheButton() {
        Application app = RuntimeEnvironment.getApplication();
        // Overlay permission starts refused, so the first round trip must leave the step
        // unfinished.
        ShadowSettings.setCanDrawOverlays(false);
        GuideSettingActivity guide = Robolectric.buildActivity(GuideSettingActivity.class).setup().get();
        String todo = guide.floatWindowButton.getText().toString();
        guide.floatWindowButton.performClick();
        ShadowActivity.IntentForResult page = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(guide.floatWindowRequestCode, page.requestCode);
        shadowOf(guide).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        // One simulated second is run so that any delayed check after the result has happened
        // before the toast and the label are asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull("refused: a toast", ShadowToast.getLatestToast());
        assertEquals(todo, guide.floatWindowButton.getText().toString());

        ShadowSettings.setCanDrawOverlays(true);
        // After the grant the same cancelled result relabels the step, and the guide starts the
        // FloatButton service.
        shadowOf(guide).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.complete_set), guide.floatWindowButton.getText().toString());
        Intent button = shadowOf(app).getNextStartedService();
        assertEquals(FloatButton.class.getName(), button.getComponent().getClassName());
    }

    @Test
    public void theGuideShowsALauncherIconThatIsNoBitmap() {
        Application app = RuntimeEnvironment.getApplication();
        int icon = app.getApplicationInfo().icon; // an adaptive or vector icon on a newer device
        // The package manager returns a ColorDrawable for the icon id, so the guide must draw it
        // into a bitmap itself; a plain cast to BitmapDrawable on its side would fail.
        shadowOf(app.getPackageManager()).addDrawableResolution(app.getPackageName(), icon, new ColorDrawable(0xff00aa00));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // A width above zero shows that a real bitmap was produced.
        assertTrue(((BitmapDrawable) guide.image.getDrawable()).getBitmap().getWidth() > 0);
    }

    @Test
    public void aMissingVendorPageFallsBackToTheAppDetails() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("HUAWEI"); // the vendor whose start-up manager the step opens
        GuideSettingActivity guide = Robolectric.buildActivity(GuideSettingActivity.class).setup().get();
        // openAppSettings is called here only to capture the app-details intent it starts, which
        // is then registered as the one resolvable page.
        guide.openAppSettings();
        Intent details = shadowOf(app).getNextStartedActivity();
        ResolveInfo page = new ResolveInfo();
        page.activityInfo = new ActivityInfo();
        page.activityInfo.packageName = "settings";
        page.activityInfo.name = "Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, page);
        // With checkActivities(true), starting an intent that has no registered resolver throws,
        // so opening the vendor page fails and the fallback runs.
        shadowOf(app).checkActivities(true); // only the details page is there

        guide.autoStartButton.performClick();
        // filterEquals compares action, data, type, class and categories but not extras, so the
        // fallback must target the same details page.
        assertTrue(details.filterEquals(shadowOf(app).getNextStartedActivity()));
    }
}
