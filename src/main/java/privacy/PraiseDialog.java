/*
 * Inflates the rating prompt and wires its checkbox and its ok, no and close controls to listeners
 * that share this instance and the main activity callback. The constructor never calls create or
 * show, so dialog stays null until assigned elsewhere. Until then, dismiss does nothing. Each
 * listener closes the prompt through dismiss before doing its own work.
 */
package privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dotools.dtcommon.R;
import com.calralix.easysoftkey.activity.MainActivity;

public final class PraiseDialog {

    public final AlertDialog.Builder builder;
    public final View view;
    /**
     * Holds the shown dialog; nulled by dismiss so a second call becomes a no-op.
     */
    public AlertDialog dialog = null;

    // Implemented by the main screen's callback
    public interface Callback {
    }

    /**
     * Acts only on a dialog that is showing, then clears the field, so repeated calls from several
     * listeners do nothing.
     */
    public void dismiss(){
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public PraiseDialog(Context context, MainActivity.PraiseCallback callback) {
        builder = new AlertDialog.Builder(context, R.style.Privacy_Dialog_Style);
        view = LayoutInflater.from(context).inflate(R.layout.praise_dialog, null, false);
        TextView ok = view.findViewById(R.id.praise_ok);
        TextView no = view.findViewById(R.id.praise_no);
        ImageView close = view.findViewById(R.id.praise_close);
        CheckBox checkBox = view.findViewById(R.id.understand_cb);
        checkBox.setOnCheckedChangeListener(new UnderstandCheckListener(context, callback));
        ok.setOnClickListener(new PraiseOkClickListener(this, context, callback));
        no.setOnClickListener(new PraiseNoClickListener(this, context, callback));
        close.setOnClickListener(new PraiseCloseClickListener(this, callback));
    }
}
