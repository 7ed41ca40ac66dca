/*
 * Watches the whole process move between background and foreground, and on a return to the
 * foreground it may launch FullVideoActivity. onStop stamps lastStopTime. onStart skips the
 * process's first start, then asks the shared SwitchModelManager whether the ad switch is on and
 * reads an interval for a decoded action key from its SwitchConfig. FullVideoActivity starts only
 * when the time away exceeds that interval and the current activity, kept by EskApp's callbacks,
 * is not excluded. The other callbacks only log.
 */
package com.calralix.easysoftkey

import android.content.Intent
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.dotools.switchmodel.bean.SMResponseData
import com.calralix.easysoftkey.activity.FullVideoActivity

import app.switchmodel.SwitchModelManager

import switchconfig.SwitchConfig

class ProcessLifecycleObserver(val app: EskApp) : DefaultLifecycleObserver {
    /**
     * Milliseconds of the last onStop. It is 0 until then, but the firstStart skip means 0 is
     * never compared.
     */
    var lastStopTime: Long = 0
    /**
     * Written by EskApp's activity callbacks with localClassName and read only in onStart.
     */
    var currentActivity: String? = null
    /**
     * Cleared on the first onStart, so the launch itself never counts as a return.
     */
    var firstStart = true

    /**
     * Seven decoded names. onStart compares the last piece of currentActivity against them and
     * never starts the video over a listed one.
     */
    val excludedActivities = arrayOf(
        decode(11, 25, 751), decode(25, 45, 4571), decode(45, 58, 8426), decode(58, 75, 8555),
        decode(75, 94, 5711), decode(94, 108, 3986), decode(108, 139, 6192)
    )

    override fun onCreate(owner: LifecycleOwner) {
        Log.e(decode(144, 155, 25231), decode(155, 163, 29357))
    }

    override fun onStart(owner: LifecycleOwner) {
        if (firstStart) {
            firstStart = false
            // The same log pair is written at the end of every later start.
            Log.e(decode(250, 261, -29318), decode(261, 268, -26709))
            return
        }

        // Any exception in the check is printed and swallowed, so a bad config never breaks the
        // start callback.
        try {
            if (SwitchModelManager.instance == null) {
                synchronized(SwitchModelManager::class.java) {
                    if (SwitchModelManager.instance == null) {
                        SwitchModelManager.instance = SwitchModelManager()
                    }
                }
            }
            val switchModelManager = SwitchModelManager.instance!!
            // Uses the same decoded key that switchKeys exposes. When it returns false, nothing
            // else happens.
            if (switchModelManager.isAdOpen(app, decode(222, 232, -17426))) {
                if (SwitchModelManager.instance == null) {
                    synchronized(SwitchModelManager::class.java) {
                        if (SwitchModelManager.instance == null) {
                            SwitchModelManager.instance = SwitchModelManager()
                        }
                    }
                }
                val manager = SwitchModelManager.instance!!
                // The SwitchConfig is built once from switchData.data, cast to SMResponseData, and
                // cached on the manager for later starts.
                if (manager.config == null) {
                    manager.config = SwitchConfig(manager.switchData.data as SMResponseData?)
                }
                val config = manager.config!!
                val actionKey = decode(232, 242, -29699)
                // 取第一个匹配 actionKey 的配置，间隔小于 1 秒时使用默认 5 秒
                val matched = config.responseData?.let { response ->
                    response.data.firstOrNull { actionKey == it.uadActionKey }
                }
                // Falls back to 5 when responseData is null, no entry matches, or the entry's
                // value is below 1. An entry of 0 gives 5, and one of 30 gives 30.
                intervalSeconds = if (matched != null && matched.uadIntervalSeconds >= 1) matched.uadIntervalSeconds else 5
                // Example: stopped 12000 ms ago gives secondsDiff 12 by integer division, and 12 >
                // 5 launches. 5999 ms gives 5, which is not greater than 5, so nothing launches.
                val timeDiff = System.currentTimeMillis() - lastStopTime
                val secondsDiff = timeDiff / 1000

                if (secondsDiff > intervalSeconds && intervalSeconds > 0) {
                    val activityName = currentActivity
                    if (!activityName.isNullOrEmpty()) {
                        // Splits on a one-character decoded separator and keeps the last piece. A
                        // name without the separator comes back as one piece, the whole name.
                        val className = activityName.split(decode(249, 250, -25519)).let {
                            if (it.isNotEmpty()) {
                                if (it.size > 1) it[it.size - 1] else it[0]
                            } else null
                        }

                        className?.let {
                            if (!excludedActivities.contains(it)) {
                                val intent = Intent(app, FullVideoActivity::class.java)
                                // NEW_TASK is required to start an activity from the Application
                                // context rather than from an activity.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                app.startActivity(intent)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.e(decode(250, 261, -29318), decode(261, 268, -26709))
    }

    override fun onResume(owner: LifecycleOwner) {
        // Only logs; the ad decision rests on onStart and onStop alone.
        Log.e(decode(191, 202, -31262), decode(202, 210, -30537))
    }

    override fun onPause(owner: LifecycleOwner) {
        Log.e(decode(168, 179, -10126), decode(179, 186, -4655))
    }

    override fun onStop(owner: LifecycleOwner) {
        Log.e(decode(273, 284, -32634), decode(284, 290, -31369))
        // Stamped on every stop, so the interval is measured from the most recent time the whole
        // process went to the background.
        lastStopTime = System.currentTimeMillis()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    /**
     * Holds the interval chosen by the latest onStart that got past the ad switch, and is
     * reassigned before each comparison.
     */
    var intervalSeconds = 1

    companion object {
        /** The ad-switch key and the interval entry's key that onStart looks up in the switch data. */
        @JvmStatic fun switchKeys() = arrayOf(decode(222, 232, -17426), decode(232, 242, -29699))

        /**
         * Character codes for every decode call in this class. The log and switch calls use
         * negative keys.
         */
        private val ENCODED = shortArrayOf(5099, 5114, 5114, 5094, 5091, 5097, 5099, 5118, 5091, 5093, 5092, 700, 671, 643, 654,
            668, 647, 686, 652, 667, 646, 665, 646, 667, 662, 4508, 4526, 4530, 4543, 4542, 4488, 4542, 4527, 4527,
            4530, 4533, 4540, 4506, 4536, 4527, 4530, 4525, 4530, 4527, 4514, 8365, 8351, 8323, 8334, 8335, 8363, 8329,
            8350, 8323, 8348, 8323, 8350, 8339, 8493, 8478, 8455, 8455, 8509, 8450, 8463, 8462, 8452, 8490, 8456, 8479,
            8450, 8477, 8450, 8479, 8466, 5656, 5674, 5677, 5641, 5674, 5674, 5675, 5645, 5678, 5676, 5668, 5646, 5676,
            5691, 5670, 5689, 5670, 5691, 5686, 4061, 4066, 4066, 4093, 4000, 4004, 4051, 4081, 4070, 4091, 4068, 4091,
            4070, 4075, 6243, 6212, 6213, 6226, 6255, 6243, 6212, 6225, 6238, 6228, 6225, 6210, 6228, 6255, 6240, 6239,
            6210, 6212, 6210, 6225, 6233, 6212, 6255, 6257, 6227, 6212, 6233, 6214, 6233, 6212, 6217, 26590, 26566,
            26591, 26580, 26563, 25294, 25343, 25343, 25280, 25325, 25340, 25322, 25341, 25337, 25322, 25341, 29378,
            29379, 29422, 29407, 29384, 29388, 29401, 29384, -6586, -6562, -6585, -6580, -6565, -10189, -10238, -10238,
            -10179, -10224, -10239, -10217, -10240, -10236, -10217, -10240, -4674, -4673, -4735, -4688, -4700, -4702,
            -4684, -27586, -27610, -27585, -27596, -27613, -31325, -31342, -31342, -31315, -31360, -31343, -31353,
            -31344, -31340, -31353, -31344, -30504, -30503, -30491, -30510, -30524, -30526, -30502, -30510, -31554,
            -31578, -31553, -31564, -31581, -32165, -32169, -32170, -32180, -32163, -32192, -32180, -17528, -17509,
            -17534, -17534, -17487, -17512, -17529, -17526, -17525, -17535, -29797, -29816, -29807, -29807, -29790,
            -29813, -29804, -29799, -29800, -29806, -18317, -18305, -18306, -18332, -18315, -18328, -18332, -25473,
            -29381, -29430, -29430, -29387, -29416, -29431, -29409, -29432, -29428, -29409, -29432, -26684, -26683,
            -26632, -26657, -26678, -26663, -26657, -32313, -32289, -32314, -32307, -32294, -32569, -32522, -32522,
            -32567, -32540, -32523, -32541, -32524, -32528, -32541, -32524, -31464, -31463, -31452, -31485, -31464,
            -31481)

        // 解码内置字符串：[start, end) 区间逐个异或 key
        private fun decode(start: Int, end: Int, key: Int): String {
            // Negative keys work as well: the XOR uses the sign-extended Int, and toChar keeps the
            // low 16 bits. Output is end minus start characters, so decode(249, 250, …) is one
            // character.
            val chars = CharArray(end - start)
            for (index in 0 until end - start) {
                chars[index] = (ENCODED[start + index].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }
}
