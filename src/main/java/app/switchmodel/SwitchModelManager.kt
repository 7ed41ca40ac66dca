/*
 * Answers whether ads are enabled for an action key by loading the saved switch data and finding
 * the first SMData whose uadActionKey equals the key. SwitchResponseCallback fills the same
 * SwitchDataHolder by saving a successful server response through it, and isAdOpen reloads it from
 * the context on each call. The companion holds a volatile shared instance and reportEvent, which
 * sends a one-entry map as an analytics event through UMPostUtils. Log tags, messages and event
 * names are decoded from its short table.
 */
package app.switchmodel

import android.content.Context
import android.util.Log
import com.dotools.switchmodel.bean.SMData
import com.dotools.switchmodel.bean.SMResponseData
import com.dotools.umlibrary.UMPostUtils
import switchdata.SwitchDataHolder
import switchconfig.SwitchConfig
import splash.AdConfig

class SwitchModelManager {

    val switchData: SwitchDataHolder = SwitchDataHolder(1)
    var config: SwitchConfig? = null
    var adConfig: AdConfig? = null

 fun isAdOpen(context: Context, uadActionKeyStr: String) : Boolean {
     // Reloads on every call, so a response saved since the last call is seen here.
     switchData.load(context)
     val data: Collection<SMData>? = (switchData.data as SMResponseData?)?.data
     // Missing or empty data means ads count as closed, and the result is false.
     if (data == null || data.isEmpty()) {
         return false
     } else {
         val valueLength: Int = uadActionKeyStr.length
         val tag = decode(55, 66, 9740)
         val keySuffix = decode(66, 77, 8158)
         val keyPrefix = decode(77, 100, 8741)
         var adIsOpen = false
         // An empty key skips the lookup, logs, and returns false.
         if (valueLength > 0) {
             try {
                 val dataJson = switchData.data as SMResponseData
                 var isIncludes = false
                 // The loop stops at the first match, so when keys repeat, the earliest entry
                 // decides.
                 for (smdata: SMData in dataJson.data) {
                     if (uadActionKeyStr.equals(smdata.uadActionKey)) {
                         isIncludes = true
                         adIsOpen = smdata.adIsOpen
                         break
                     }
                 }
                 // An unknown key only logs, so adIsOpen stays false.
                 if (!isIncludes) {
                     Log.e(tag, keyPrefix + uadActionKeyStr + keySuffix)
                 }
                 return adIsOpen
             } catch (e: Exception) {
                 Log.e(tag, decode(100, 123, 2551))
                 e.printStackTrace()
             }
         } else {
             Log.e(tag, keyPrefix + uadActionKeyStr + keySuffix)
         }
         return adIsOpen
     }
 }

    companion object {
        @Volatile
        var instance: SwitchModelManager? = null

        private val STRINGS = shortArrayOf(2952, 2949, 2956, 2969, 7522, 7534, 7535, 7541, 7524, 7545, 7541, 7471,
                7520, 7537, 7537, 7533, 7528, 7522, 7520, 7541, 7528, 7534, 7535, 7490, 7534, 7535, 7541, 7524, 7545,
                7541, 2946, 2950, 2968, 2949, 2962, 2969, 2990, 2972, 2974, 2965, 2964, 2973, 2990, 2964, 2947, 2947,
                2974, 2947, 3627, 3623, 3622, 3644, 3629, 3632, 3644, 9823, 9851, 9829, 9848, 9839, 9828, 9793, 9827,
                9832, 9833, 9824, 8190, 8125, 8127, 8112, 8185, 8106, 8190, 8120, 8119, 8112, 8122, 8770, 8768, 8785,
                8822, 8786, 8780, 8785, 8774, 8781, 8810, 8789, 8768, 8779, 8709, 8785, 8796, 8789, 8768, 8811, 8772,
                8776, 8768, 8728, 2448, 2450, 2435, 2468, 2432, 2462, 2435, 2452, 2463, 2488, 2439, 2450, 2457, 2519,
                2482, 2447, 2452, 2450, 2439, 2435, 2462, 2456, 2457)

        fun reportEvent(context: Context, msg: String) {
            // The map holds a single entry: a decoded key mapped to msg.
            val map: HashMap<String, String> = HashMap()
            map[decode(0, 4, 3068)] = msg
            UMPostUtils.onEventMap(context.applicationContext,
                    decode(30, 48, 3057), map);
        }

        // 字符串解码
        private fun decode(start: Int, end: Int, key: Int): String {
            // Each char is the entry at start + i XORed with key, so the result length is end -
            // start. For example, decode(0, 4, ...) yields 4 chars.
            val chars = CharArray(end - start)
            for (i in 0 until end - start) {
                chars[i] = (STRINGS[start + i].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }
}
