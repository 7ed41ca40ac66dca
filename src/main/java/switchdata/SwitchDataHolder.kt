/*
 * Saves each raw reply under the prefix plus the slot number and keeps the parsed copy in data;
 * slot 2, for example, uses key response_2 in the switch_data file. After a restart, data stays
 * null until load runs.
 */
package switchdata

import android.content.Context
import app.util.EditorCompat
import com.dotools.switchmodel.bean.SMResponseData
import com.google.gson.Gson

/**
 * Keeps the raw reply of the remote switch-config service in preferences (one entry per slot)
 * and loads it back parsed, so the ad switches survive restarts.
 */
class SwitchDataHolder(private val slot: Int) {
    /** The parsed reply (an SMResponseData), or null while none is saved or it does not parse. */
    var data: Any? = null
        private set

    fun load(context: Context) {
        data = parse(prefs(context).getString(KEY + slot, null))
    }

    fun saveResponse(context: Context, response: String) {
        EditorCompat.applyChanges(prefs(context).edit().putString(KEY + slot, response))
        // The string is stored even when it does not parse; data then becomes null.
        data = parse(response)
    }

    private fun parse(raw: String?): SMResponseData? = try {
        if (raw == null) null else Gson().fromJson(raw, SMResponseData::class.java)
    } catch (e: Exception) {
        null
    }

    private fun prefs(context: Context) = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    companion object {
        private const val FILE = "switch_data"
        private const val KEY = "response_"
    }
}
