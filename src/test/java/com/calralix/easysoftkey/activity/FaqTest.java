/*
 * Drives the FAQ screen under Robolectric in two independent tests, each building its own activity
 * through setup(). The first clicks every question header to open and then close its answer,
 * checking the arrow icon each time, and then uses the back view. The second marks the
 * device-admin component active through the shadow policy manager, opens the uninstall answer and
 * clicks the single link span in its text.
 */
package com.calralix.easysoftkey.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calralix.easysoftkey.broadcastReceiver.AdminReceiver;
import com.calralix.easysoftkey.view.SettingItemView;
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

/** The FAQ: questions that open and close their answers, and the uninstall answer's link. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {
    @Test
    public void aQuestionOpensItsAnswerAndClosesItAgain() {
        CommonProblemActivity faq = Robolectric.buildActivity(CommonProblemActivity.class).setup().get();
        // The two arrays are index-paired: questions[i] must toggle answers[i], so a new question
        // needs its answer added at the same position.
        SettingItemView[] questions = {faq.cantOpenSoftKey, faq.disappearAutomatically, faq.unableToBootFromStart,
                faq.whyCleanNotificationBarInformation, faq.whyUninstallSoftKey};
        View[] answers = {faq.cantOpenSoftKeyText, faq.disappearAutomaticallyText, faq.unableToBootFromStartText,
                faq.whyCleanNotificationBarInformationText, faq.whyUninstallSoftKeyText};
        for (int i = 0; i < questions.length; i++) {
            // Every answer must start collapsed; this runs before the click, so a layout that
            // opens one by default fails here.
            assertEquals(View.GONE, answers[i].getVisibility());
            questions[i].performClick();
            // isShown also requires every parent to be visible, so the answer is really on screen
            // and not just flagged VISIBLE.
            assertTrue(answers[i].isShown());
            // The icon is identified by the resource it was created from, which the shadow
            // drawable records; an open question shows down_key.
            assertEquals(R.drawable.down_key, shadowOf(questions[i].iconView.getDrawable()).getCreatedFromResId());
            // The neighbour index wraps, e.g. for i = 4 of 5 it checks answers[0], so the last
            // question is checked against another answer too.
            assertEquals("only its own answer opens", View.GONE, answers[(i + 1) % answers.length].getVisibility());
            questions[i].performClick();
            assertEquals(View.GONE, answers[i].getVisibility());
            assertEquals(R.drawable.advance_key, shadowOf(questions[i].iconView.getDrawable()).getCreatedFromResId());
        }
        faq.findViewById(R.id.common_problem_back).performClick();
        assertTrue(faq.isFinishing());
    }

    @Test
    public void uninstallLinkRemovesTheDeviceAdmin() {
        CommonProblemActivity faq = Robolectric.buildActivity(CommonProblemActivity.class).setup().get();
        DevicePolicyManager dpm = faq.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(faq, AdminReceiver.class);
        // The admin is made active first; otherwise isAdminActive would already be false and the
        // later assertion would prove nothing.
        shadowOf(dpm).setActiveAdmin(admin);
        faq.whyUninstallSoftKey.performClick();
        Spanned text = (Spanned) faq.uninstallSoft.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one link is expected, starting at a fixed offset and running to the end of the
        // text, so editing the answer's string resource moves that offset and breaks this check.
        assertEquals(1, links.length);
        assertEquals(193, text.getSpanStart(links[0]));
        assertEquals(text.length(), text.getSpanEnd(links[0]));

        // One click removes the admin and shows the already_cancel string as a toast.
        links[0].onClick(faq.uninstallSoft);
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(faq.getString(R.string.already_cancel), ShadowToast.getTextOfLatestToast());
        // A second click, with the admin already gone, still shows a toast, which makes the count
        // two.
        links[0].onClick(faq.uninstallSoft);
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
