/*
 * Styles a range of text as a blue, underlined link that opens the user agreement screen when
 * agreement is true and the privacy policy screen otherwise.
 */
package privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dotools.dtcommon.privacy.AgreementActivity;
import com.dotools.dtcommon.privacy.PrivacyPolicyActivity;

public final class LinkSpan extends ClickableSpan {
    public boolean agreement = false;
    public final Context context;

    public LinkSpan(Context context, boolean agreement){
        this.context = context;
        this.agreement = agreement;
    }

    @Override
    public void onClick(View view) {
        // Each tap starts a fresh activity from the context stored at construction.
        if(agreement){
            context.startActivity(new Intent(context, AgreementActivity.class));
        }else{
            context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Calling super first applies the default link style, which the two lines below then
        // override with blue text and an underline.
        super.updateDrawState(ds);
        ds.setColor(Color.BLUE);
        ds.setUnderlineText(true);
    }
}
