/*
 * Runs the launch screen. When a stored flag is set, it shows a non-cancelable privacy dialog that
 * holds a PrivacyCallback to this activity; otherwise it goes straight to loadSplashAd.
 * loadSplashAd logs an event, builds a SplashHost, installs a fresh SplashController into the
 * AdConfig shared through the SwitchModelManager singleton, then either posts a SplashCountdown at
 * once or schedules SplashLoadAdThread after 500 ms. Ad finish or error leads to proceedToMain,
 * which uses resumed as a two-step gate so MainActivity starts only while this screen is in the
 * foreground.
 */
package com.calralix.easysoftkey.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import app.ads.handlers.SplashCountdown
import app.ads.handlers.SplashLoadAdThread
import app.popup.FeatureFlags
import app.switchmodel.SwitchModelManager
import app.util.PrefsStore
import com.dotools.umlibrary.UMPostUtils
import com.hfdllwlkeji.qylgrdapp.R
import privacy.PrivacyDialog
import splash.AdConfig
import splash.SplashController
import splash.SplashHost
import splash.SplashListener

class SplashActivity : BaseActivity() {
    /**
     * Cleared in onPause and set at the end of onResume; proceedToMain also sets it while
     * deferring.
     */
    var resumed = false
    val launchMain = true
    @JvmField val handler = Handler()
    var retryCount = defaultValue
    @JvmField var maxRetryCount = 2
    /**
     * Created on the first loadSplashAd and reused by later calls.
     */
    var splashLoadAdThread: SplashLoadAdThread? = null
    @JvmField var launchRunnable: SplashCountdown? = null
    /**
     * Once true it is never reset here, so the delayed load is posted at most once per instance.
     */
    var delayedLaunchScheduled = false
    /**
     * Holds the host built by the most recent loadSplashAd.
     */
    lateinit var adConfig: SplashHost

    /**
     * If resumed, it logs, starts MainActivity with a boolean extra set to true, and finishes.
     * Otherwise it only sets resumed, and the next onResume calls it again. Trace: the ad finishes
     * while paused, so resumed goes false to true; onResume then sees true and proceeds.
     */
    fun proceedToMain() {
        if (resumed) {
            UMPostUtils.onEvent(applicationContext, decode(0, 22, 937))
            if (launchMain) {
                val intent = Intent(this@SplashActivity, MainActivity::class.java)
                intent.putExtra(decode(22, 30, 8203), true)
                startActivity(intent)
            }
            finish()
        } else {
            resumed = true
        }
    }

    /**
     * Can run again through onRetry. Each run releases the previous controller and installs a new
     * one.
     */
    fun loadSplashAd() {
        val hashMap = HashMap<String, String>()
        if (launchMain) {
            hashMap[decode(30, 36, 8030)] = decode(36, 42, 2226)
        } else {
            hashMap[decode(42, 48, 5147)] = decode(48, 54, 4322)
        }
        UMPostUtils.onEventMap(applicationContext, decode(54, 71, 2183), hashMap)
        if (splashLoadAdThread == null) {
            splashLoadAdThread = SplashLoadAdThread(this)
        }
        val adId = if (FeatureFlags.getVariant(this@SplashActivity) == decode(71, 77, 7568)) {
            decode(77, 86, 1265)
        } else {
            decode(86, 95, 2575)
        }
        val adConfig = SplashHost(this).apply {
            container = findViewById<ViewGroup>(R.id.container)
            placementId = decode(95, 111, 4190)
            adCode = adId
            // Three-second countdown that the user cannot skip.
            countdownSeconds = 3
            skippable = false
            listener = object : SplashListener {
                override val activity get() = this@SplashActivity

                override fun onShow() {
                }

                override fun onClick() {
                }

                // Finish and error both end in proceedToMain, so a failed ad still leads on.
                override fun onFinish() {
                    proceedToMain()
                }

                override fun error(message: String) {
                    proceedToMain()
                }

                // On the delayed path a retry does not repost the load, because
                // delayedLaunchScheduled is already true.
                override fun onRetry() {
                    loadSplashAd()
                }

            }
        }

        this.adConfig = adConfig
        if (SwitchModelManager.instance == null) {
            synchronized(SwitchModelManager::class.java) {
                if (SwitchModelManager.instance == null) {
                    SwitchModelManager.instance = SwitchModelManager()
                }
            }
        }
        val modelManager = SwitchModelManager.instance!!
        // The AdConfig is created once and then shared through the singleton.
        if (modelManager.adConfig == null) {
            modelManager.adConfig = AdConfig()
        }
        val config = modelManager.adConfig!!
        // The old controller is released before it is replaced, so only the newest one stays
        // installed.
        config.controller?.releaseSplash()
        config.controller = SplashController(this.adConfig)

        if (SwitchModelManager.instance == null) {
            synchronized(SwitchModelManager::class.java) {
                if (SwitchModelManager.instance == null) {
                    SwitchModelManager.instance = SwitchModelManager()
                }
            }
        }
        val switchManager = SwitchModelManager.instance!!
        // Switch open: the countdown is posted at once. If creating or posting it throws, the app
        // goes straight to proceedToMain.
        if (switchManager.isAdOpen(this, decode(118, 129, 1077))) {
            try {
                launchRunnable = SplashCountdown(this)
                handler.post(launchRunnable!!)
            } catch (e: Exception) {
                e.printStackTrace()
                proceedToMain()
            }

        } else {
            if (!delayedLaunchScheduled) {
                delayedLaunchScheduled = true
                handler.postDelayed(splashLoadAdThread!!, 500L)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // When the flag is on, no ad loads until the privacy dialog is answered. Declining
        // twice ends the app.
        if (PrefsStore.isFeatureEnabled(this)) {
            val privacyDialog = PrivacyDialog(this, getString(R.string.privacy_text))

            // PrivacyCallback gives the dialog's handlers a reference to this activity.
            privacyDialog.callback = PrivacyCallback(this)
            privacyDialog.dialog = privacyDialog.builder.setView(privacyDialog.view).create()
            privacyDialog.dialog.setCanceledOnTouchOutside(false)
            // Neither outside touches nor back dismiss the dialog.
            privacyDialog.dialog.setCancelable(false)
            val attributes = privacyDialog.dialog.window!!.attributes
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.CENTER
            privacyDialog.dialog.window!!.attributes = attributes
            privacyDialog.dialog.show()
        } else {
            loadSplashAd()
        }

    }

    /** Goes on with the launch once the privacy terms are agreed to. */
    fun continueLaunch() = loadSplashAd()

    /** The privacy dialog's callback: its agree handlers reach this activity through it. */
    class PrivacyCallback(@JvmField val activity: SplashActivity) : PrivacyDialog.Callback

    override fun onPause() {
        super.onPause()
        resumed = false
        UMPostUtils.onActivityPause(this)
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
        // On the first resume resumed is still false, so nothing happens. Because onPause clears
        // it, it is true here only if proceedToMain was deferred while paused.
        if (resumed) {
            proceedToMain()
        }
        resumed = true
    }

    override fun onDestroy() {
        // The delayed load and countdown steps still queued go with the screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        /**
         * Starting value of retryCount.
         */
        const val defaultValue = 0

        /** The ad-switch key loadSplashAd asks the switch data about. */
        @JvmStatic fun splashSwitchKey() = decode(118, 129, 1077)

        /**
         * Same scheme as MainActivity's table: consecutive slices, each with its own key.
         */
        private val encodedChars = shortArrayOf(
            986, 985, 965, 968, 986, 961, 1014, 968, 970, 989, 960, 991, 960, 989, 976, 1014, 970, 987, 972,
            968, 989, 972, 8290, 8312, 8280, 8315, 8295, 8298, 8312, 8291, 7981, 7982, 7986, 7999, 7981, 7990, 2267,
            2241, 2299, 2257, 2269, 2268, 5224, 5227, 5239, 5242, 5224, 5235, 4236, 4237, 4267, 4225, 4237, 4236,
            2273, 2283, 2278, 2292, 2287, 2264, 2292, 2287, 2280, 2288, 2264, 2286, 2281, 2264, 2278, 2295, 2295,
            7672, 7653, 7665, 7655, 7669, 7673, 1225, 1225, 1225, 1223, 1216, 1223, 1219, 1220, 1219, 2615, 2615,
            2616, 2617, 2614, 2616, 2617, 2619, 2620, 4207, 4206, 4202, 4207, 4201, 4202, 4201, 4198, 4203, 4205,
            4200, 4204, 4204, 4203, 4199, 4199, 1373, 1354, 1366, 1363, 1371, 1370, 1357, 1116, 1115, 1089, 1104,
            1095, 1108, 1110, 1089, 1116, 1114, 1115
        )

        // Rebuilds a string from the XOR-masked table range [start, end).
        private fun decode(start: Int, end: Int, key: Int): String {
            // Same decoding as MainActivity: end past the table throws, and negative shorts
            // sign-extend before the XOR.
            val chars = CharArray(end - start)
            for (index in 0 until end - start) {
                chars[index] = (encodedChars[start + index].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }
}
