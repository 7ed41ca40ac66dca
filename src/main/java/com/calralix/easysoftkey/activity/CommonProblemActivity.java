/*
 * Shows frequently asked questions as collapsible sections and offers a link that withdraws this
 * app's device admin rights. init binds five SettingItemView headers to their LinearLayout answer
 * panels and gives each header the closed icon. It routes all header clicks, plus the back button,
 * to onClick, which toggles the matching panel. The uninstall answer's text gets an UninstallSpan
 * from a country-dependent offset to its end, made clickable by LinkMovementMethod. Tapping the
 * span asks DevicePolicyManager to remove AdminReceiver as admin if it is active.
 */
package com.calralix.easysoftkey.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dotools.umlibrary.UMPostUtils;
import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.broadcastReceiver.AdminReceiver;
import com.calralix.easysoftkey.view.SettingItemView;

public class CommonProblemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Three 2-character country codes used to choose the link offset: slices 0 to 2, 2 to 4 and 4
     * to 6.
     */
    private static short[] encoded = { 16648, 16645, 25779, 25781, 18278, 18296 };

    /**
     * Question headers; each pairs with one answer panel below and is matched by view id in
     * onClick.
     */
    public SettingItemView whyCleanNotificationBarInformation,
            unableToBootFromStart,
            whyUninstallSoftKey,
            cantOpenSoftKey,
            disappearAutomatically;
    public LinearLayout whyUninstallSoftKeyText,
            whyCleanNotificationBarInformationText,
            cantOpenSoftKeyText,
            unableToBootFromStartText,
            disappearAutomaticallyText;
    /**
     * Shows the uninstall answer text that carries the clickable UninstallSpan.
     */
    public TextView uninstallSoft;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_problem);

        // init must run after setContentView, because every findViewById in it reads the layout
        // just set.
        init();
    }

    public final void init() {
        cantOpenSoftKey = findViewById(R.id.cant_open_soft_key);
        cantOpenSoftKeyText = findViewById(R.id.cant_open_soft_key_text);
        cantOpenSoftKey.setTitleRes(R.string.cant_open_soft_key);
        // Each header starts with the closed icon; onClick swaps it for down_key when its panel
        // opens.
        cantOpenSoftKey.setIconSeleted(R.drawable.advance_key);
        cantOpenSoftKey.setOnClickListener(this);
        unableToBootFromStart = findViewById(R.id.unable_to_boot_from_the_start);
        unableToBootFromStartText = findViewById(R.id.unable_to_boot_from_the_start_text);
        unableToBootFromStart.setTitleRes(R.string.unable_to_boot_from_the_start);
        unableToBootFromStart.setIconSeleted(R.drawable.advance_key);
        unableToBootFromStart.setOnClickListener(this);
        disappearAutomatically = findViewById(R.id.disappear_automatically);
        disappearAutomaticallyText = findViewById(R.id.disappear_automatically_text);
        disappearAutomatically.setTitleRes(R.string.disappear_automatically);
        disappearAutomatically.setIconSeleted(R.drawable.advance_key);
        disappearAutomatically.setOnClickListener(this);
        whyUninstallSoftKey = findViewById(R.id.why_uninstall_soft_key);
        whyUninstallSoftKeyText = findViewById(R.id.why_uninstall_soft_key_text);
        uninstallSoft = findViewById(R.id.uninstall_soft);
        whyUninstallSoftKey.setTitleRes(R.string.why_uninstall_soft_key);
        whyUninstallSoftKey.setIconSeleted(R.drawable.advance_key);

        // Make the tail of the text a link that removes the device admin
        SpannableString spannableString = new SpannableString(getText(R.string.why_uninstall_soft_key_text));
        UninstallSpan uninstallSpan = new UninstallSpan(getText(R.string.why_uninstall_soft_key_text));
        // Chooses where the link starts: for the country from slice 0 to 2 it begins at character
        // 40, for every other country at 193, and it always runs to the end of the text. The text
        // must be at least that long, or setSpan throws IndexOutOfBoundsException.
        if (getResources().getConfiguration().locale.getCountry().equals(decode(0, 2, 16715))) {
            spannableString.setSpan(uninstallSpan, 40, getText(R.string.why_uninstall_soft_key_text).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (getResources().getConfiguration().locale
                .getCountry().equals(decode(2, 4, 25830))
                || getResources().getConfiguration().locale
                .getCountry().equals(decode(4, 6, 18227))) {
            spannableString.setSpan(uninstallSpan, 193, getText(R.string.why_uninstall_soft_key_text).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(uninstallSpan, 193, getText(R.string.why_uninstall_soft_key_text).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        uninstallSoft.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        uninstallSoft.setMovementMethod(LinkMovementMethod.getInstance());
        whyUninstallSoftKey.setOnClickListener(this);
        whyCleanNotificationBarInformation = findViewById(R.id.why_clean_notification_bar_information);
        whyCleanNotificationBarInformationText = findViewById(R.id.why_clean_notification_bar_information_text);
        whyCleanNotificationBarInformation.setTitleRes(R.string.why_clean_notification_bar_information);
        whyCleanNotificationBarInformation.setIconSeleted(R.drawable.advance_key);
        whyCleanNotificationBarInformation.setOnClickListener(this);
        // The back button shares the same listener and is told apart by its id.
        ImageButton backButton = findViewById(R.id.common_problem_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every question case follows one rule: a GONE panel becomes VISIBLE with the down_key
        // icon, and any other state becomes GONE with advance_key. A panel the layout leaves
        // INVISIBLE would therefore close on its first tap.
        switch (v.getId()) {
            case R.id.cant_open_soft_key:
                if (cantOpenSoftKeyText.getVisibility() == View.GONE) {
                    cantOpenSoftKeyText.setVisibility(View.VISIBLE);
                    cantOpenSoftKey.setIconSeleted(R.drawable.down_key);
                } else {
                    cantOpenSoftKeyText.setVisibility(View.GONE);
                    cantOpenSoftKey.setIconSeleted(R.drawable.advance_key);
                }
                break;

            case R.id.common_problem_back:
                finish();
                break;
            case R.id.disappear_automatically:
                if (disappearAutomaticallyText.getVisibility() == View.GONE) {
                    disappearAutomaticallyText.setVisibility(View.VISIBLE);
                    disappearAutomatically.setIconSeleted(R.drawable.down_key);
                } else {
                    disappearAutomaticallyText.setVisibility(View.GONE);
                    disappearAutomatically.setIconSeleted(R.drawable.advance_key);
                }
                break;

            case R.id.unable_to_boot_from_the_start:
                if (unableToBootFromStartText.getVisibility() == View.GONE) {
                    unableToBootFromStartText.setVisibility(View.VISIBLE);
                    unableToBootFromStart.setIconSeleted(R.drawable.down_key);
                } else {
                    unableToBootFromStartText.setVisibility(View.GONE);
                    unableToBootFromStart.setIconSeleted(R.drawable.advance_key);
                }
                break;

            case R.id.why_clean_notification_bar_information:
                if (whyCleanNotificationBarInformationText.getVisibility() == View.GONE) {
                    whyCleanNotificationBarInformationText.setVisibility(View.VISIBLE);
                    whyCleanNotificationBarInformation
                            .setIconSeleted(R.drawable.down_key);
                } else {
                    whyCleanNotificationBarInformationText.setVisibility(View.GONE);
                    whyCleanNotificationBarInformation
                            .setIconSeleted(R.drawable.advance_key);
                }
                break;
            case R.id.why_uninstall_soft_key:
                if (whyUninstallSoftKeyText.getVisibility() == View.GONE) {
                    whyUninstallSoftKeyText.setVisibility(View.VISIBLE);
                    whyUninstallSoftKey.setIconSeleted(R.drawable.down_key);
                } else {
                    whyUninstallSoftKeyText.setVisibility(View.GONE);
                    whyUninstallSoftKey
                            .setIconSeleted(R.drawable.advance_key);
                }

                break;
            // Any other view id is ignored.
            default:
                break;
        }
    }


    @Override
    public final void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
    }

    /**
     * XORs each entry of the outer table with the key; decode(0, 2, ...) returns the 2 characters
     * compared with the locale country.
     */
    private String decode(int start, int end, int key) {
        char[] a = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            a[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(a);
    }



    /**
     * Clickable tail of the uninstall answer; it reaches the outer activity to get the system
     * service and to show toasts.
     */
    public final class UninstallSpan extends ClickableSpan {

        /**
         * Separate table for this span's own decode; slice 0 to 13 gives the service name whose
         * result is cast to DevicePolicyManager.
         */
        private short[] encoded = { -29789, -29790, -29775, -29778, -29788, -29790, -29800, -29769, -29784, -29781, -29778, -29788, -29762 };

        private String decode(int start, int end, int key) {
            char[] a = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                a[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(a);
        }

        public UninstallSpan(CharSequence text) {

            String spanText = (String) text;
        }

        @Override
        public final void onClick(View widget) {
            CommonProblemActivity activity = CommonProblemActivity.this;
            // Remove this app as device admin if it is active
            DevicePolicyManager manager = (DevicePolicyManager) activity
                    .getSystemService(decode(0, 13, -29753));
            ComponentName adminComponent = new ComponentName(activity,
                    AdminReceiver.class);
            // Read once before either branch, so exactly one of the two branches below runs.
            boolean adminActive = manager
                    .isAdminActive(adminComponent);
            if (!adminActive) {
                // Already not an admin: the same toast is shown, with nothing removed.
                Toast.makeText(activity.getApplicationContext(),
                        R.string.already_cancel, Toast.LENGTH_SHORT).show();
            }
            if (adminActive) {
                // Only an active admin is removed; the toast text is the same as in the inactive
                // case.
                manager.removeActiveAdmin(adminComponent);
                Toast.makeText(activity.getApplicationContext(),
                        R.string.already_cancel, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            // Sets only the color and skips super, so the link is drawn blue without the default
            // underline.
            ds.setColor(Color.BLUE);
        }
    }
}
