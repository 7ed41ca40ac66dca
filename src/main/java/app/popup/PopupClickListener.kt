/*
 * Handles both taps of PermissionPopup by switching on kind. Kind 0 dismisses the popup passed as
 * target. Any other kind dismisses the popup held in ConfigHolder if it is showing, then opens
 * ManageActivity from the listener's fragment with an int extra of 1. extraKey returns the same
 * decoded string that onClick uses as the extra key.
 */
package app.popup

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import com.calralix.easysoftkey.activity.ManageActivity
import com.calralix.easysoftkey.fragment.HeadFragment

class PopupClickListener(private val target: Any?, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // A kind 0 target that is not a PermissionPopup makes this cast throw.
                val window: PopupWindow = target as PermissionPopup
                window.dismiss()
            }
            else -> {
                val listener: PermissionPopup.AgreeListener? = target as PermissionPopup.AgreeListener?
                if (listener != null) {
                    val agreeListener = listener as HeadFragment.PermissionAgreeListener
                    // Creates the shared holder on the first agree tap, so the non-null assertion
                    // below holds.
                    if (ConfigHolder.instance == null)
                        ConfigHolder.instance = ConfigHolder()
                    val configHolder = ConfigHolder.instance!!
                    if (configHolder.popup != null && configHolder.popup.isShowing) {
                        configHolder.popup.dismiss()
                    }
                    // Both headFragment and its activity are asserted non-null, so a fragment
                    // without them makes the tap throw.
                    val fragment = agreeListener.headFragment!!
                    val intent = Intent(fragment.activity, ManageActivity::class.java)
                    intent.putExtra(decode(6, 14, -17333), 1)
                    fragment.activity!!.startActivity(intent)
                }
            }
        }
    }

    companion object {
        /** The int extra key ManageActivity reads: the one this listener writes. */
        @JvmStatic fun extraKey() = decode(6, 14, -17333)

        private val STRINGS = shortArrayOf(-32553, -32565, -32566, -32560, -32633, -32621, -17349, -17351, -17362,
                -17388, -17370, -17372, -17361, -17362)

        // 字符串解码
        private fun decode(start: Int, end: Int, key: Int): String {
            // Uses the same XOR scheme as the other decoders, one char per entry at start + i.
            // decode(6, 14, ...) gives 8 chars.
            val chars = CharArray(end - start)
            for (i in 0 until end - start) {
                chars[i] = (STRINGS[start + i].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }
}
