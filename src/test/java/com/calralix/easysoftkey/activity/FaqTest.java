package com.calralix.easysoftkey.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.calralix.easysoftkey.broadcastReceiver.AdminReceiver;
import com.hfdllwlkeji.qylgrdapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The FAQ's uninstall answer. Its question rows (SettingItemView) inflate the custom-font text
 * view, whose font asset has a hidden name, so the screen itself cannot open here: the link is
 * driven on the activity before its view is made.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {
    @Test
    public void uninstallLinkRemovesTheDeviceAdmin() {
        CommonProblemActivity faq = Robolectric.buildActivity(CommonProblemActivity.class).get();
        DevicePolicyManager dpm = faq.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(faq, AdminReceiver.class);
        shadowOf(dpm).setActiveAdmin(admin);
        CommonProblemActivity.UninstallSpan link = faq.new UninstallSpan(faq.getText(R.string.why_uninstall_soft_key_text));

        link.onClick(null);
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(faq.getString(R.string.already_cancel), ShadowToast.getTextOfLatestToast());
        link.onClick(null);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(faq.getText(R.string.why_uninstall_soft_key_text).length() > 193);
    }
}
