/*
 * Builds a full-screen, non-focusable popup from the permission alert layout. Tapping the outer
 * body dismisses the popup, and tapping the agree button passes control to the agree listener.
 * Both taps go through PopupClickListener, which picks its action from the kind number given here:
 * 0 dismisses, 1 takes the agree path. The message text comes from the companion's decode over its
 * short table.
 */
package app.popup

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dotools.dtcommon.R
import com.calralix.easysoftkey.fragment.HeadFragment

/**
 * 权限申请提示窗
 */
class PermissionPopup(activity: FragmentActivity, agreeListener: HeadFragment.PermissionAgreeListener) : PopupWindow() {

    /**
     * Declared before init, so it is already set when init reads it. It reads table entries 0
     * until 73, giving 73 characters, and is shown in txt_msg only when non-empty.
     */
    val message: String = decode(0, 73, 9193)

    interface AgreeListener


    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.popwin_permission_alert, null)
        val btnAgree: TextView? = view?.findViewById(R.id.btn_agree)
        val msg: TextView? = view?.findViewById(R.id.txt_msg)

        //点击 permission_body 时关闭弹窗
        val out: RelativeLayout? = view?.findViewById(R.id.permission_body)
        // Kind 0 makes the listener cast its target back to PermissionPopup and dismiss it.
        out?.setOnClickListener(PopupClickListener(this, 0))

        if (!TextUtils.isEmpty(message) && msg != null) {
            msg.text = message
        }

        val NAME_CANCEL = ""
        if (!TextUtils.isEmpty(NAME_CANCEL) && btnAgree != null) {
            btnAgree.text = NAME_CANCEL
        }

        // Kind 1 sends the tap to the agree path, with the listener given to the constructor as
        // the target.
        btnAgree?.setOnClickListener(PopupClickListener(agreeListener, 1))
        contentView = view

        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // Left unfocusable, so the popup does not take key focus from the activity.
        isFocusable = false
        animationStyle = R.style.popwin_anim
    }

    companion object {
        private val STRINGS = shortArrayOf(21777, 29285, 17578, -19015, -8973, 32742, 21908, 21328, -19223, -21912,
                -24482, 28735, 17217, 21869, 21777, 29285, 17578, -19015, -8987, 22209, 28007, 28131, 27849, 17605,
                29913, 21777, 29285, 28100, 21869, 29975, 20910, -8987, 23807, -21384, 32159, 32125, 22209, -24061,
                30835, 28064, 17221, 20103, 21328, -8987, 28115, 28015, 27700, -22488, 29046, -23788, 18570, 32209,
                -21447, -21595, -8987, -22498, 29889, 24338, 23862, 17578, -19015, 16441, 23251, 22910, 28682, -19488,
                16640, 30693, 17126, 16895, 29352, -22447, 5099)

        // 字符串解码
        private fun decode(start: Int, end: Int, key: Int): String {
            // Each output char is the table entry at start + i XORed with key, so the result
            // length is end - start. For example, decode(0, 73, ...) reads 73 entries. An end past
            // the table size makes the indexing throw.
            val chars = CharArray(end - start)
            for (i in 0 until end - start) {
                chars[i] = (STRINGS[start + i].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }
}
