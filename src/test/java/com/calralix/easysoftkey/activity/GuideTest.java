package com.calralix.easysoftkey.activity;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.calralix.easysoftkey.view.FloatButton;
import com.calralix.easysoftkey.view.FloatWindow;
import com.hfdllwlkeji.qylgrdapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission guide: its step screen and its hint screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private static Intent nextGuide(Application app) {
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(GuideActivity.class.getName())) {
                return i;
            }
        }
        throw new AssertionError("no guide started");
    }

    @Test
    public void eachStepIsRelabelledOnlyWhenItIsDone() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationsEnabled(false);
        ActivityController<GuideSettingActivity> controller = Robolectric.buildActivity(GuideSettingActivity.class).setup();
        GuideSettingActivity guide = controller.get();
        String done = app.getString(R.string.complete_set), todo = guide.protectButton.getText().toString();
        assertTrue(guide.notificationButton.isShown());

        // The notification page covers the guide; the step is done once notifications are on.
        guide.notificationButton.performClick();
        controller.pause().stop();
        assertEquals(todo, guide.protectButton.getText().toString());
        controller.restart().resume();
        shadowOf(notifications).setNotificationsEnabled(true);
        ShadowActivity.IntentForResult page = shadowOf(guide).getNextStartedActivityForResult();
        shadowOf(guide).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        assertEquals(done, guide.notificationButton.getText().toString());

        guide.protectButton.performClick();
        controller.pause().stop();
        assertEquals(done, guide.protectButton.getText().toString());
        assertEquals(todo, guide.autoStartButton.getText().toString());
    }

    @Test
    public void hintShowsTheTitleItWasOpenedForAndATapClosesIt() {
        FloatWindow.instance = null;
        FloatButton.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        FloatWindow window = FloatWindow.getInstance(app);

        // The volume panel without Do-Not-Disturb access opens the system page, then this hint.
        window.volumeSwitch.ensureDndAccess();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        GuideActivity mute = Robolectric.buildActivity(GuideActivity.class, nextGuide(app)).setup().get();
        assertEquals(app.getString(R.string.mutesetting), mute.hintTitle.getText().toString());
        assertNotNull(((BitmapDrawable) mute.image.getDrawable()).getBitmap());
        mute.layout.performClick();
        assertTrue(mute.isFinishing());
    }
}
