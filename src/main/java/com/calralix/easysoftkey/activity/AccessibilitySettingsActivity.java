/*
 * Guides the user to the system accessibility settings and starts the FloatButton service around
 * that trip. Tapping the settings button sends the service one action. It then opens the settings
 * screen through an intent whose action is decoded from a table, and waits for request code 21.
 * When that result arrives, the service gets a second action, a toast warns if DeviceUtils still
 * reports the accessibility service off, and the screen closes. The outer class and the click
 * listener each keep their own table for decode.
 */
package com.calralix.easysoftkey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.dotools.umlibrary.UMPostUtils;
import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.view.FloatButton;

import app.util.DeviceUtils;

public class AccessibilitySettingsActivity extends BaseActivity {


    /**
     * Table for the outer decode: slice 0 to 34 gives the second service action and slice 34 to 43
     * the 9-character warning text.
     */
    private static short[] encoded = { -24065, -24069, -24087, -24093, -24119, -24075, -24068, -24082, -24111, -24065, -24093, -24140, -24077, -24076, -24082, -24065, -24076, -24082, -24140, -24069, -24071, -24082, -24077, -24075, -24076, -24140, -24101, -24098, -24098, -24123, -24116, -24109, -24097, -24115, 8398, -3921, -14695, 13797, -9228, -15302, 13609, -1464, 11868 };

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the settings screen opened with code 21 is handled; other codes leave
        // the activity open.
        if (requestCode == 21) {
            startService(new Intent(getApplicationContext(), FloatButton.class).setAction(decode(0, 34, -24166)));
            // The check runs after the user returns, so it sees whatever they changed in settings;
            // the toast only warns, and the screen closes either way.
            if (!DeviceUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), decode(34, 43, -23687), Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_key_back);
        final Button settingsButton = findViewById(R.id.accessibility_settings_button);
        final ImageView backView = findViewById(R.id.key_back_close);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            final public void onClick(View view) {
                finish();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {

            // Shadows the outer table inside the listener: slices 0 to 37, 37 to 76 and 76 to 94
            // give the first service action, the settings intent action and the hint text.
            private short[] encoded = { -17948, -17952, -17934, -17928, -17966, -17938, -17945, -17931, -17974, -17948, -17928, -18001, -17944, -17937, -17931, -17948, -17937, -17931, -18001, -17952, -17950, -17931, -17944, -17938, -17937, -18001, -17965, -17980, -17972, -17970, -17961, -17980, -17954, -17961, -17976, -17980, -17962, -32242, -32255, -32245, -32227, -32256, -32250, -32245, -32191, -32228, -32246, -32229, -32229, -32250, -32255, -32248, -32228, -32191, -32210, -32212, -32212, -32214, -32196, -32196, -32218, -32211, -32218, -32221, -32218, -32197, -32202, -32208, -32196, -32214, -32197, -32197, -32218, -32223, -32216, -32196, -5153, -9327, -30335, -30264, -30223, -30263, -30258, -30257, -30268, -10834, -36, -1768, -30335, -10281, -10591, -8818, -4436, -9472 };

            private String decode(int start, int end, int key) {
                char[] a = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    a[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(a);
            }

            @Override
            final public void onClick(View view) {
                // The service is told before settings opens, and told again with the outer action
                // once the result for code 21 comes back in onActivityResult.
                startService(new Intent(getApplicationContext(), FloatButton.class).setAction(decode(0, 37, -18047)));
                startActivityForResult(new Intent(decode(37, 76, -32145)), 21);
                Toast.makeText(getApplicationContext(), decode(76, 94, -30303), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public final void finish() {
        super.finish();
        // Takes effect only right after finish, which onDestroy comes too late for.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onDestroy() {
        // Also cleared here, covering a destroy that did not go through finish.
        overridePendingTransition(0, 0);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pause and resume are reported to the analytics helper in matching pairs.
        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
    }private String decode(int start, int end, int key) {
        char[] a = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            a[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(a);
    }
}
