/*
 * Receives the okhttp reply for the switch data request and decides whether to store it. A
 * transport failure, a non-200 HTTP code, an empty body, a statusCode other than 200 in the parsed
 * SMResponseData, or an exception while reading or parsing each produce one event through
 * SwitchModelManager.reportEvent plus an error log. Each of these cases has its own decoded
 * message prefix. Only a body that passes both the HTTP and statusCode checks is saved as a raw
 * string into the manager's switchData, where isAdOpen later loads it.
 */
package app.switchmodel

import android.content.Context
import android.util.Log
import com.dotools.switchmodel.bean.SMResponseData
import com.google.gson.Gson
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class SwitchResponseCallback(private val manager: SwitchModelManager,
                             private val context: Context): Callback {

    @Override
    override fun onFailure(call: Call, e: IOException) {
        val formErr = decode(5, 12, 15716)
        // The text is the prefix plus the exception message, which becomes the string "null" when
        // the exception has none.
        SwitchModelManager.reportEvent(context, formErr + e.message)
        Log.e(decode(12, 23, 14255), formErr + e.message)
    }

    @Override
    override fun onResponse(call: Call, response: Response) {
        try {
            // An okhttp body can be read only once, so it is kept as a string and reused for both
            // parsing and saving.
            val responseStr = response.body()?.string()
            // Both a non-empty body and HTTP 200 are needed. If either fails, the else branch
            // reports the HTTP code, so an empty body with code 200 reports 200.
            if ((responseStr != null && responseStr.isNotEmpty()) &&
                    response.code() == 200) {
                val gson = Gson()
                val smResponseData =
                        gson.fromJson(responseStr, SMResponseData::class.java)
                // The server's own statusCode is checked apart from the HTTP code, so an HTTP 200
                // reply carrying statusCode 500 is reported, not saved.
                if (smResponseData.statusCode == 200) {
                    // The raw string is saved rather than the parsed object, and isAdOpen reads it
                    // back later.
                    manager.switchData.saveResponse(context, responseStr)
                } else {
                    val formErr = decode(34, 69, 16103)
                    SwitchModelManager.reportEvent(context, formErr + smResponseData.statusCode)
                    Log.e(decode(23, 34, 13367), formErr + smResponseData.statusCode)
                }
            } else {
                val resError = decode(69, 106, 14087)
                SwitchModelManager.reportEvent(context, resError + response.code())
                Log.e(decode(23, 34, 13367), resError + response.code())
            }
        } catch (e: Exception) {
            val err = decode(118, 147, 8607)
            SwitchModelManager.reportEvent(context, err + e)
            e.printStackTrace()
            Log.e(decode(23, 34, 13367), err + e)
        }
    }

    companion object {
        private val STRINGS = shortArrayOf(16142, 16140, 16129, 16129, 8976, 15629, 15626, 15629, 15632, 15692, 15693,
                15684, 14332, 14296, 14278, 14299, 14284, 14279, 14306, 14272, 14283, 14282, 14275, 13412, 13376,
                13406, 13379, 13396, 13407, 13434, 13400, 13395, 13394, 13403, 16014, 16009, 16014, 16019, 16079,
                16078, 16071, 16008, 16009, 16053, 16002, 16020, 16023, 16008, 16009, 16020, 16002, 16071, 16034,
                16021, 16021, 16008, 16021, 16071, 16020, 16019, 16006, 16019, 16018, 16020, 16036, 16008, 16003,
                16002, 16090, 14190, 14185, 14190, 14195, 14127, 14126, 14119, 14184, 14185, 14165, 14178, 14196,
                14199, 14184, 14185, 14196, 14178, 14119, 14146, 14197, 14197, 14184, 14197, 14119, 14197, 14178,
                14196, 14199, 14184, 14185, 14196, 14178, 14148, 14184, 14179, 14178, 14138, 5329, 5331, 5342, 5342,
                5220, 5235, 5221, 5222, 5241, 5240, 5221, 5235, 8694, 8689, 8694, 8683, 8631, 8630, 8639, 8688, 8689,
                8653, 8698, 8684, 8687, 8688, 8689, 8684, 8698, 8639, 8666, 8679, 8700, 8698, 8687, 8683, 8694, 8688,
                8689, 8613, 8639)

        // 字符串解码
        private fun decode(start: Int, end: Int, key: Int): String {
            // Each char is the entry at start + i XORed with key, so decode(5, 12, ...) gives 7
            // chars and decode(12, 23, ...) gives 11.
            val chars = CharArray(end - start)
            for (i in 0 until end - start) {
                chars[i] = (STRINGS[start + i].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }
}
