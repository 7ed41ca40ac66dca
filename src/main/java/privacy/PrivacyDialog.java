/*
 * Builds the privacy consent view from several decoded text pieces: two six-character pieces
 * become tappable links to the agreement and policy screens. An optional block of caller-supplied
 * content appears below, and agree and disagree buttons sit beneath. The constructor only inflates
 * and wires; it never creates or shows an AlertDialog, so dialog stays null until set elsewhere.
 * AgreeClickListener and NoJoinDialog later read callback and cast it to
 * SplashActivity.PrivacyCallback.
 */
package privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dotools.dtcommon.R;

public final class PrivacyDialog implements NoJoinDialog.PrivacyDialogHost {

    // Implemented by the splash screen's callback
    public interface Callback {
    }

    /**
     * Made with the privacy style, but setView and create are never called on it here.
     */
    public AlertDialog.Builder builder;
    public AlertDialog dialog = null;
    public View view;

    /**
     * While null, the agree button only dismisses, and NoJoinDialog's ok button only dismisses
     * too.
     */
    public Callback callback = null;

    public LinkSpan agreementSpan, policySpan;

    public PrivacyDialog(Context context, String content) {
        builder = new AlertDialog.Builder(context, R.style.Privacy_Dialog_Style);
        view = LayoutInflater.from(context).inflate(R.layout.privacy_dialog, null, false);

        LinearLayout linearLayout = view.findViewById(R.id.privacy_body);
        TextView ok = view.findViewById(R.id.user_privacy_ok);
        TextView none = view.findViewById(R.id.user_privacy_none);
        TextView msg = view.findViewById(R.id.msg);
        TextView contents = view.findViewById(R.id.content);

        // true opens AgreementActivity and false opens PrivacyPolicyActivity.
        agreementSpan = new LinkSpan(context, true);
        policySpan = new LinkSpan(context, false);
        SpannableString head = new SpannableString(decrypt(0, 39, 6864));
        SpannableString agreement = new SpannableString(decrypt(39, 45, 8086));
        SpannableString separator = new SpannableString(decrypt(45, 46, 1253));
        SpannableString privacy = new SpannableString(decrypt(46, 52, 888));
        // Each link covers characters 1 to 4 of its six-character piece, since end index 5 is
        // exclusive, leaving the first and last characters plain.
        agreement.setSpan(agreementSpan, 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy.setSpan(policySpan, 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Message order is head, agreement link, separator, privacy link, then one of two suffixes
        // chosen by whether content is null.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(head);
        spannableStringBuilder.append(agreement);
        spannableStringBuilder.append(separator);
        spannableStringBuilder.append(privacy);
        if (null!=content){
            // Converts dp to px and rounds to nearest: at density 2.0, 400 dp gives (int)(800.5) =
            // 800 px and the 20 dp margin gives 40 px.
            int height = (int) (400 * context.getResources().getDisplayMetrics().density+0.5f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            int margin = (int) (20 * context.getResources().getDisplayMetrics().density+0.5f);
            layoutParams.setMargins(margin,margin,margin,margin);
            linearLayout.setLayoutParams(layoutParams);
            contents.setText(content);
            SpannableString contentSuffix = new SpannableString(decrypt(52, 132, 5613));
            spannableStringBuilder.append(contentSuffix);
        }else{
            // Without content, the content view is removed from the layout and the shorter
            // 19-character suffix ends the message.
            contents.setVisibility(View.GONE);
            SpannableString emptySuffix = new SpannableString(decrypt(132, 151, 4618));
            spannableStringBuilder.append(emptySuffix);
        }
        msg.setText(spannableStringBuilder);
        // LinkMovementMethod routes taps to each LinkSpan's onClick; without it the links render
        // but do nothing. The white highlight colors the tapped link's background.
        msg.setMovementMethod(LinkMovementMethod.getInstance());
        msg.setHighlightColor(Color.WHITE);

        // The listeners receive this instance so that dialog and callback are read at click time
        // rather than now.
        ok.setOnClickListener(new AgreeClickListener(this));
        none.setOnClickListener(new DisagreeClickListener(this, context));
    }
    private static short[] encodedChars = {29170, -27362, 21935, 28664, 32252, 21623, 19985, -6692, 32252, 21623, 19985, -29298, 17640, -29923, -27882, 31352, 27732, -29632, 25361, 20060, 21754, 21610, 21809, 31423, 10962, 19960, 31352, 21935, 28664, 32252, 21623, 19985, 18589, -6692, -28377, -28300, 28111, -29483, -28373, 12188, 27326, 32161, 19673, -27592, 12189, 22319, 13170, -27160, 31417, 26183, 30766, 13171, 30021, 30280, 17978, 19355, 16865, 29922, 29324, 32467, 16867, 18078, 17922, 19181, 19494, 23186, 24773, 29377, 23370, 16684, 9711, 17931, 19707, 23511, 23403, 29465, 19600, 17117, 23186, 24773, 23370, 16684, 18290, -27376, -5407, 23511, 23403, 23088, -31887, 23370, 16684, 25449, 32213, 18990, 18290, -27376, 23304, 17959, 17563, 23355, 18290, -27376, 32398, 19413, -26051, -25183, -5407, -32019, 19052, 31151, 30021, 25449, 17580, -25003, -5407, 30716, 23297, 23287, 28891, -31957, 30021, 25449, -31483, 18411, 18984, -25492, 23052, 30082, 16737, 29358, -31811, 5591, 29346, 29103, 16861, 19580, 17926, 29445, 30059, 31028, 17924, 16761, 16869, 19722, 19393, 23925, 26402, 29990, 23725, 18123, 8712};
    /**
     * XOR-s each entry of encodedChars[begin, end) with mask and casts it to char; each call site
     * uses its own slice and mask.
     */
    private static String decrypt(int begin, int end, int mask) {
        char[] char_buffer = new char[end - begin];
        for (int int_i = 0; int_i < end - begin; ++int_i) {
            char_buffer[int_i] = (char)(encodedChars[begin + int_i] ^ mask);
        }
        return new String(char_buffer);
    }
}
