/*
 * Robolectric tests for the volume and brightness panels inside a shown panel window. Volume
 * covers the ringer-mode buttons, plus and minus, the bar, a change made outside the panel, and
 * the case without notification-policy access, where the panel hides and opens the access screen
 * with a guide. Brightness covers manual and auto mode, the buttons and bar writing the system
 * brightness, and a rebuilt panel reading back the stored mode and value. Bar changes are made
 * with key presses because only user changes write to the system.
 */
package com.calralix.easysoftkey.view;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.calralix.easysoftkey.activity.GuideActivity;
import com.hfdllwlkeji.qylgrdapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The volume and brightness panels of the shown panel window. */
@RunWith(RobolectricTestRunner.class)
public class SubPanelsTest {
    private Application app;
    private FloatWindow window;
    /**
     * The shadowed audio manager, read directly to check the ring stream and ringer mode the panel
     * set.
     */
    private AudioManager audio;

    @Before
    public void showPanel() {
        FloatButton.instance = null;
        FloatWindow.instance = null;
        ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The panel is built and shown without the button service; the volume and brightness
        // panels are its fields.
        window = FloatWindow.getInstance(app);
        window.show();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void setPolicyAccess(boolean granted) {
        // Toggles the notification-policy access the volume panel checks before it changes the
        // ringer mode.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationPolicyAccessGranted(granted);
    }

    /** One step of the bar by the user (as a key press does). */
    private static void userStep(SeekBar bar, int keyCode) {
        bar.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /**
     * The resource id the icon's drawable was loaded from, used to tell pressed icons from plain
     * ones.
     */
    private static int icon(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void volumeRingerModesButtonsAndBarChangeTheRingStream() {
        setPolicyAccess(true);
        // The ring volume starts at 5 so the return to normal mode can be checked against it.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        VolumeSwitch volume = window.volumeSwitch;
        volume.findViewById(R.id.ringer_vibration_imagebutton).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // Vibrate mode shows the bar at 0 even though the stored ring volume is still 5.
        assertEquals(0, volume.volumeSeekBar.getProgress());
        assertEquals(R.drawable.ringer_vibration_pressed, icon(volume.ringerVibrationImage));
        volume.findViewById(R.id.ringer_silent_imagebutton).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.ringer_silent_pressed, icon(volume.ringerSilentImage));
        volume.findViewById(R.id.ringer_normal_imagebutton).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(R.drawable.ringer_normal_pressed, icon(volume.ringerNormalImage));
        assertEquals(R.drawable.ringer_silent, icon(volume.ringerSilentImage));
        // Back in normal mode, the bar shows the ring volume again (5), and only the normal icon
        // stays pressed.
        assertEquals("the bar is back at the ring volume", 5, volume.volumeSeekBar.getProgress());

        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        // Plus and minus change the ring stream by one step each: 3 → 4, then two minus presses →
        // 2.
        volume.plusImage.performClick();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));
        volume.minusImage.performClick();
        volume.minusImage.performClick();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));

        // A bar set to 2 without a user change, then stepped right, writes 3 to the ring stream; a
        // step left writes 2.
        volume.volumeSeekBar.setProgress(2);
        userStep(volume.volumeSeekBar, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(3, volume.volumeSeekBar.getProgress());
        assertEquals("the ring volume is the bar's value", 3, audio.getStreamVolume(AudioManager.STREAM_RING));
        userStep(volume.volumeSeekBar, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));

        // A change made outside the panel reaches the bar through the panel's own receiver.
        audio.setStreamVolume(AudioManager.STREAM_RING, 6, 0);
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof VolumeSwitch.VolumeChangeReceiver) {
                for (int i = 0; i < registered.intentFilter.countActions(); i++) {
                    // Sends each action of the panel's volume receiver so it reads the new ring
                    // volume of 6 into the bar.
                    app.sendBroadcast(new Intent(registered.intentFilter.getAction(i)));
                }
            }
        }
        idle();
        assertEquals(6, volume.volumeSeekBar.getProgress());
    }

    @Test
    public void withoutPolicyAccessTheVolumePanelHidesAndOpensTheAccessScreenWithTheGuide() {
        setPolicyAccess(false);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Without access the silent button leaves the ringer mode unchanged and, after idling, the
        // panel is no longer shown.
        window.volumeSwitch.findViewById(R.id.ringer_silent_imagebutton).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        idle();
        assertFalse(window.rootView.isAttachedToWindow());
        Intent access = null, guide = null;
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            // The access screen is the started intent with no component; the guide is the one
            // naming GuideActivity.
            if (started.getComponent() == null) {
                access = started;
            } else if (started.getComponent().getClassName().equals(GuideActivity.class.getName())) {
                guide = started;
            }
        }
        assertNotNull("the access screen", access);
        assertTrue((access.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNotNull("the guide over it", guide);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        assertEquals(app.getString(R.string.mutesetting), activity.hintTitle.getText().toString());
        assertNotNull(((BitmapDrawable) activity.image.getDrawable()).getBitmap());
        // A tap anywhere on the guide's layout closes it.
        activity.layout.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void brightnessModeBarAndButtonsWriteTheSystemBrightness() throws Exception {
        BrightnessSwitch brightness = window.brightnessSwitch;
        // autoMode is static and may still be on from another test, so the panel is switched to
        // manual first.
        if (BrightnessSwitch.autoMode) {
            brightness.brightImg.performClick();
        }
        assertFalse(BrightnessSwitch.autoMode);
        assertTrue(brightness.seekBar.isEnabled());
        // Each button press moves the brightness by 10: 100 → 110, then two minus presses → 90.
        brightness.seekBar.setProgress(100);
        brightness.plusButton.performClick();
        assertEquals(110, Settings.System.getInt(app.getContentResolver(), BrightnessSwitch.brightnessKey()));
        brightness.minusButton.performClick();
        brightness.minusButton.performClick();
        assertEquals(90, Settings.System.getInt(app.getContentResolver(), BrightnessSwitch.brightnessKey()));
        userStep(brightness.seekBar, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(brightness.seekBar.getProgress(), Settings.System.getInt(app.getContentResolver(), BrightnessSwitch.brightnessKey()));
        int written = brightness.seekBar.getProgress();

        // In auto mode the bar is disabled, the auto text shows, and plus leaves the stored
        // brightness as it was.
        brightness.brightImg.performClick(); // auto
        assertTrue(BrightnessSwitch.autoMode);
        assertFalse(brightness.seekBar.isEnabled());
        assertEquals(app.getString(R.string.aoto_change), brightness.autoChangeText.getText().toString());
        brightness.plusButton.performClick();
        assertEquals(written, Settings.System.getInt(app.getContentResolver(), BrightnessSwitch.brightnessKey()));

        // A panel built afresh reads the stored mode and brightness back.
        BrightnessSwitch.autoMode = false;
        FloatWindow.instance = null;
        BrightnessSwitch rebuilt = FloatWindow.getInstance(app).brightnessSwitch;
        assertTrue(BrightnessSwitch.autoMode);
        assertEquals(written, rebuilt.seekBar.getProgress());
        // Switching to manual on the rebuilt panel is stored too; a further rebuild reads manual
        // back.
        rebuilt.brightImg.performClick(); // manual again
        FloatWindow.instance = null;
        FloatWindow.getInstance(app);
        assertFalse(BrightnessSwitch.autoMode);
    }
}
