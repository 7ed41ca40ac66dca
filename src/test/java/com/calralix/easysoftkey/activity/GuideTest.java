package com.calralix.easysoftkey.activity;

import android.app.Application;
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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission guide's hint screen. The guide's step screen (GuideSettingActivity) inflates the
 * custom-font text view, whose font asset has a hidden name, so it cannot open here.
 */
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
