/*
 * Builds a splash view inside the host's container, shows the app's icon and label, and then
 * either runs a skip countdown or tries a list of ad platforms one by one. The constructor
 * inflates and attaches the view; loadSplash then starts the flow. With ads disabled it posts
 * countdownRunnable; otherwise it checks for a connected network and passes
 * host.platforms[adIndex] to loadAdPlatform. Failed or skipped platforms go through showNextAd,
 * which advances adIndex and ends in onLoadFailed when the list runs out. Ending outcomes reach
 * handleAction, which calls proceedToMain on the listener's activity and then releaseSplash. Event
 * names and log texts are built at run time by decodeString.
 */
package splash

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import api.splash.Splash_API_HW
import api.splash.Splash_API_KS
import api.splash.Splash_API_TT
import api.splash.Splash_API_TT_MORE
import api.splash.Splash_API_TX

import app.popup.VendorSettingsLauncher
import app.switchmodel.AdPlatform
import com.dotools.switchmodel.R
import com.dotools.umlibrary.UMPostUtils

/**
 * Construction has side effects: it inflates the layout and adds it to host.container, so the host
 * must already have a non-null container and a usable context.
 */
class SplashController(val host: SplashHost) {
    /**
     * Seconds left on the skip label. It starts at 5 and is replaced by host.skipDelay only when
     * ads are disabled in loadSplash.
     */
    var countdown = 5
    /**
     * Bound to the main looper, so the countdown ticks and the 500 ms delayed click actions run on
     * the UI thread and may touch views. releaseSplash removes only countdownRunnable from it.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Delay in milliseconds between countdown ticks, passed to postDelayed as a Long.
     */
    val intervalMillis = 1000
    /**
     * Read by the platform listeners' time-over and dismiss callbacks. They end the splash only
     * while both this and their own clicked flag are false.
     */
    var dismissed = false
    /**
     * Action codes matched by handleAction. Code 0 is passed by the show callbacks and does
     * nothing. Each of these four leads to the same proceedToMain and releaseSplash path.
     */
    val actionTimeout = 1
    val actionSkipAd = 2
    val actionFail = 3
    val actionClick = 4
    /**
     * Position in host.platforms of the platform being tried. It is reset to 0 in init and
     * loadSplash, and showNextAd increments it before each further attempt.
     */
    var adIndex = 0

    /**
     * These lateinit views are bound in init from splash_layout. Because init runs in the
     * constructor, they are set before loadSplash or any listener can touch them.
     */
    lateinit var ggImage: ImageView
    lateinit var appNameText: TextView
    lateinit var skipButton: TextView
    lateinit var vipText: TextView
    lateinit var iconLayout: RelativeLayout
    lateinit var adContainer: FrameLayout
    /**
     * Root of the inflated layout. It is inflated with a null parent, so the XML root's layout
     * params are not applied until addView attaches it to host.container.
     */
    lateinit var splashView: View
    /**
     * Each run either ends the splash or steps the label down and reposts itself. For example,
     * starting at 5 and posted immediately, the runs show 4, 3, 2 and 1 one second apart, and the
     * run after that finds 1 and fires actionTimeout.
     */
    val countdownRunnable = object : Runnable {
        // Character table read only by this runnable's own decodeString. The class-level method
        // with the same name uses a different table.
        private val encodedStrings = shortArrayOf(
            13513, 14077, -18150, -18145, -18082, -21568, -21559, -21548, -21557, -21561, -21550, -21618, -21568,
            -21559, -21548, -21557, -21561, -21550, -21622, -21626, -21620, -21561, -21548, -21567, -21547, -21617,
            -24790, -24812, -24788, -24786, -24777, -24827, -24781, -24791
        )

        override fun run() {
            if (countdown == 1) {
                handleAction(actionTimeout)
            } else {
                countdown--
                skipButton.setText(java.lang.String.format(decodeString(0, 5, -18118), countdown))
                // Reposting itself keeps the loop going. removeCallbacks in releaseSplash drops
                // the pending tick, which stops the countdown.
                handler.postDelayed(this, intervalMillis.toLong())
            }
        }

        // Decodes an XOR-obfuscated string from this object's table
        private fun decodeString(start: Int, end: Int, key: Int): String {
            // start is inclusive and end is exclusive, so a call with 0 and 5 reads entries 0 to 4
            // and returns five chars. Each char is the entry XORed with key and cut to 16 bits. A
            // range outside the table throws ArrayIndexOutOfBoundsException.
            val chars = CharArray(end - start)
            for (index in 0 until end - start) {
                chars[index] = (encodedStrings[start + index].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }


    /**
     * The steps run in this order: inflate, set the bottom icon, bind views, set the label, then
     * attach. The view is added to the container only after all its content is set.
     */
    init {
        adIndex = 0
        // Inflating with the host's context means the splash views take that context's theme and
        // resources.
        val inflater = LayoutInflater.from(host.getContext())

        splashView = inflater.inflate(R.layout.splash_layout, null)
        val bottomAppIcon = splashView.findViewById<ImageView>(R.id.bottom_appIcon)

        // From API 26 the launcher icon may be an AdaptiveIconDrawable, which is not a
        // BitmapDrawable. That case is flattened into a bitmap below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val pm = getContext().packageManager
            val packageName = getContext().packageName
            var appIcon: Drawable? = null
            var appIconBitmap: Bitmap? = null
            try {
                appIcon = pm.getApplicationIcon(packageName)
                // A plain bitmap icon is reused as is, with no copy drawn.
                if (appIcon is BitmapDrawable) {
                    appIconBitmap = appIcon.getBitmap()
                } else if (appIcon is AdaptiveIconDrawable) {
                    // The background goes at index 0 and the foreground at index 1. LayerDrawable
                    // draws in index order, so the foreground ends up on top.
                    val layers = arrayOfNulls<Drawable>(2)
                    layers[0] = appIcon.background
                    layers[1] = appIcon.foreground
                    val layerDrawable = LayerDrawable(layers)
                    // The bitmap takes the layered drawable's intrinsic size, and setBounds below
                    // stretches the layers over the whole canvas.
                    val width = layerDrawable.intrinsicWidth
                    val height = layerDrawable.intrinsicHeight
                    val bitmap = Bitmap.createBitmap(
                        width,
                        height,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    layerDrawable.setBounds(0, 0, canvas.width, canvas.height)
                    layerDrawable.draw(canvas)
                    appIconBitmap = bitmap
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // setImageBitmap with null leaves the bottom icon view without an image.
            bottomAppIcon.setImageBitmap(appIconBitmap)
        } else {
            val pm = getContext().packageManager
            val packageName = getContext().packageName
            var appIcon: Drawable? = null
            var appIconBitmap: Bitmap? = null
            try {
                val applicationInfo = pm.getApplicationInfo(packageName, 0)
                appIcon = applicationInfo.loadIcon(pm)
                // On older versions only a BitmapDrawable icon yields a bitmap. The safe-call
                // returns null when loadIcon returns null.
                appIconBitmap = (appIcon as BitmapDrawable?)?.getBitmap()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            bottomAppIcon.setImageBitmap(appIconBitmap)
        }

        ggImage = splashView.findViewById<ImageView>(R.id.GGImg)
        appNameText = splashView.findViewById<TextView>(R.id.bottom_appName)
        skipButton = splashView.findViewById<TextView>(R.id.skipText)
        vipText = splashView.findViewById<TextView>(R.id.splash_vip)
        iconLayout = splashView.findViewById<RelativeLayout>(R.id.iconLayout)
        adContainer = splashView.findViewById<FrameLayout>(R.id.sp_body_layout)

        // name stays null if the label lookup throws, and a TextView shows a null text as empty.
        var name: String? = null
        try {
            val pm = getContext().packageManager
            name = pm.getApplicationLabel(getContext().applicationInfo).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        appNameText.text = name

        // The !! throws NullPointerException when the container is null. releaseSplash sets it to
        // null, so a controller built for the same host after a release fails here.
        host.container!!.addView(splashView)
    }
    /**
     * Delegates to the host on every call instead of caching the context.
     */
    private fun getContext(): Context {
        return host.getContext()
    }

    /**
     * The early return on a null listener is what makes repeated calls harmless: after the first
     * ending action, releaseSplash clears host.listener, so later timeout, click or fail calls do
     * nothing. Codes other than 1 to 4 also do nothing.
     */
    fun handleAction(action: Int) {
        val listener = host.listener ?: return
        if (action == 0) {
            return
        }
        if (action == actionTimeout) {
            if (listener != null) {
                // The listener's activity moves on before the splash is released, so the activity
                // is still reachable through the listener at this point.
                listener.activity.proceedToMain()
            }
            releaseSplash()
        } else if (action == actionFail) {
            if (listener != null) {
                listener.activity.proceedToMain()
            }
            releaseSplash()
        } else if (action == actionSkipAd) {
            if (listener != null) {
                listener.activity.proceedToMain()
            }
            releaseSplash()
        } else if (action == actionClick) {
            if (listener != null) {
                listener.activity.proceedToMain()
            }
            releaseSplash()
        }
    }

    /**
     * Cancels the pending countdown tick and detaches the host's container and listener. The
     * listener must be cleared for handleAction to ignore later callbacks.
     */
    fun releaseSplash() {
        try {
            handler.removeCallbacks(countdownRunnable)
            host.container = null
            host.listener = null
        } catch (e: Exception) {
            e.printStackTrace()
            // Frame 0 is where the exception was thrown. Its file name, line number and method
            // name are joined into one string below.
            val frame = e.stackTrace[0]
            val param: MutableMap<String, String> = HashMap()
            // A single map entry is built. Its key comes from the class table, and its value joins
            // three decoded labels with the frame's file, line and method.
            param[decodeString(
                393,
                404,
                5473
            )] = decodeString(374, 379, 6018) + frame.fileName + decodeString(
                379,
                385,
                901
            ) + frame.getLineNumber() + decodeString(385, 393, 3523) + frame.getMethodName()
            // The crash details go to UMPostUtils.onEventMap with the application context and a
            // fixed event name.
            UMPostUtils.onEventMap(
                getContext().applicationContext,
                decodeString(435, 447, 9705),
                param
            )
        }
    }

    /**
     * The index is incremented before it is checked, so the platform that just failed is never
     * retried. With three platforms, a failure at index 1 loads platforms[2]; a failure at index 2
     * makes adIndex 3 and ends in onLoadFailed.
     */
    fun showNextAd() {
        adIndex++
        if (adIndex < host.platforms.size) {
            loadAdPlatform(host.platforms[adIndex])
        } else {
            onLoadFailed(decodeString(483, 497, 7834))
        }
    }

    /**
     * Logs the reason and then ends the splash through handleAction(actionFail), which sends the
     * activity on to main.
     */
    fun onLoadFailed(reason: String) {
        Log.e(decodeString(508, 519, 8322), decodeString(497, 508, 931) + reason)
        handleAction(actionFail)
    }

    /**
     * Wraps reason in a one-entry map under a fixed key and sends it with a fixed event name.
     * Every platform callback that reports uses this same event.
     */
    fun reportEvent(reason: String) {
        val param: MutableMap<String, String> = HashMap()
        param[decodeString(519, 523, 6602)] = reason
        UMPostUtils.onEventMap(
            getContext().applicationContext,
            decodeString(554, 558, 2962),
            param
        )
    }

    /**
     * Call this once after construction, since it relies on the views bound in init. Resetting
     * adIndex makes each call start again from the first platform.
     */
    fun loadSplash() {
        adIndex = 0
        // The VIP label is shown and wired only when vipEnabled. It gets a SkipClickListener built
        // with 0, while the skip button gets one built with 1.
        if (host.vipEnabled) {
            vipText.visibility = View.VISIBLE
            vipText.setOnClickListener(SkipClickListener(this, 0))
        }
        if (!host.adEnabled) {
            // The skip button appears only when the delay is at least 3, but the countdown runs
            // either way. With skipDelay 2, the first run shows 1 on the hidden label and the next
            // run fires actionTimeout about one second later.
            countdown = host.skipDelay
            if (countdown >= 3) {
                skipButton.setOnClickListener(SkipClickListener(this, 1))
                skipButton.visibility = View.VISIBLE
            }
        }
        // With ads disabled, only the countdown runs, and the method returns before the network
        // check and before any platform is loaded.
        if (!host.adEnabled) {
            reportEvent(decodeString(570, 578, 6973))
            handler.post(countdownRunnable)
            return
        }
        // The system service name comes from the class table. The nullable cast means a missing
        // service counts as having no connected network.
        val cm = getContext().getSystemService(decodeString(
            578,
            590,
            6844
        )) as ConnectivityManager?
        var networkConnected = false
        if (cm != null) {
            // Any network in the CONNECTED state counts as online, and the loop stops at the first
            // one found.
            val networkInfos = cm.allNetworkInfo
            if (networkInfos != null) {
                val count = networkInfos.size
                for (index in 0 until count) {
                    if (networkInfos[index].state == NetworkInfo.State.CONNECTED) {
                        networkConnected = true
                        break
                    }
                }
            }
        }
        // There are three outcomes. With no network the splash ends at once; with a non-empty
        // platform list the first platform is loaded; with a null or empty list the splash logs,
        // reports and ends.
        if (!networkConnected) {
            UMPostUtils.onEvent(getContext().getApplicationContext(), decodeString(716, 727, 6462))
            Log.e(decodeString(590, 601, 1147), decodeString(727, 748, 8664))
            handleAction(actionFail)
        } else if (!host.platforms.isNullOrEmpty()) {
            UMPostUtils.onEvent(getContext().getApplicationContext(), decodeString(632, 643, 2529))
            // adIndex is 0 here because loadSplash reset it, so the first listed platform is tried
            // first.
            loadAdPlatform(host.platforms[adIndex])
        } else {
            Log.e(decodeString(590, 601, 1147), decodeString(679, 704, 9029))
            reportEvent(decodeString(704, 716, 3492))
            handleAction(actionFail)
        }
    }

    /**
     * clicked is local to each call and captured by that call's listener object, so a click during
     * one platform attempt never affects a later attempt. Each branch either gives a listener to
     * an SDK singleton or moves on through showNextAd.
     */
    fun loadAdPlatform(platform: AdPlatform) {
        var clicked = false
        // Shared log tag for this method's own messages, decoded from the class table.
        val tag = decodeString(748, 759, 3175)
        when (platform) {
            AdPlatform.HW -> {
                // This platform is tried only on a vendor device or when the manufacturer matches
                // a decoded name, ignoring case. Otherwise the code moves straight to the next
                // platform without logging.
                if (VendorSettingsLauncher.isVendorDevice() || Build.MANUFACTURER.equals(
                        decodeString(
                            807,
                            812,
                            1300
                        ), ignoreCase = true
                    )
                ) {
                    // A null singleton means this SDK can't be used, so the next platform is
                    // tried.
                    val instance = Splash_API_HW.getInstance()
                    if (instance == null) {
                        Log.e(tag, decodeString(812, 832, 412))
                        showNextAd()
                    } else {
                        instance.LoadSplash(getContext(), null, adContainer, -1, object :
                            Splash_API_HW.HWSplashListener {
                            // Inside this listener object, decodeString calls resolve to the
                            // object's own method, so their index ranges refer to this table and
                            // not to the class-level one.
                            private val encodedStrings = shortArrayOf(
                                -30417, -30416, -30460, -30421, -30418, -30428, -30420, -19259, -19231, -19201,
                                -19230, -19211, -19202, -19237, -19207, -19214, -19213, -19206, -25594, -25563,
                                -25543, -25548, -25562, -25539, -25597, -25540, -25552, -25566, -25483, -25483,
                                -25571, -25598, -25483, -25539, -25566, -25578, -25543, -25540, -25546, -25538,
                                -18604, -18569, -18581, -18586, -18572, -18577, -18607, -18578, -18590, -18576,
                                -18649, -18609, -18608, -18622, -18571, -18571, -18584, -18571, -18627, -22016,
                                -21980, -21958, -21977, -21968, -21957, -21986, -21956, -21961, -21962, -21953,
                                -31147, -31158, -31109, -31140, -31148, -31151, -31225, -31138, -31150, -31143,
                                -31144, -31232, -17370, -17301, -17291, -17311, -17349, 2967, 2952, 2995, 2960,
                                2974, 2971, 9464, 9426, 9426, 9436, 9464, 9458, 2214, 2178, 2216, 2212, 2213, 2183,
                                2218, 2226, 2212, 2238, 2239, 23908, 23931, 23903, 23908, 23907, 23931, -7178,
                                -7214, -7220, -7215, -7226, -7219, -7192, -7222, -7231, -7232, -7223, -5230,
                                -5199, -5203, -5216, -5198, -5207, -5225, -5208, -5212, -5194, -5151, -5151,
                                -5239, -5226, -5151, -5202, -5201, -5227, -5208, -5204, -5212, -5234, -5193,
                                -5212, -5197
                            )

                            // Hiding the icon layout and ggImage leaves the ad container visible.
                            // A load alone does not end the splash.
                            override fun onLoaded() {
                                iconLayout.visibility = View.GONE
                                ggImage.visibility = View.GONE
                                reportEvent(decodeString(87, 93, 3071))
                            }

                            // An SDK error moves the chain on to the next platform instead of
                            // ending the splash.
                            override fun onError(code: Int, message: String?) {
                                Log.e(decodeString(59, 70, -21933), decodeString(40, 59, -18681) + code + " " + message)
                                reportEvent(decodeString(70, 82, -31171) + code + decodeString(82, 87, -17402) + message)
                                showNextAd()
                            }

                            override fun onShow() {
                                reportEvent(decodeString(110, 116, 23820))
                                // Action 0 is ignored by handleAction
                                handleAction(0)
                            }

                            // Time-over ends the splash only when no click happened. After a
                            // click, the delayed action posted by onClicked takes over.
                            override fun onTimeOver() {
                                Log.e(
                                    decodeString(116, 127, -7259),
                                    decodeString(127, 152, -5183)
                                )
                                if (!clicked && !dismissed) {
                                    handleAction(actionTimeout)
                                }
                            }

                            override fun onClicked() {
                                reportEvent(decodeString(0, 7, -30393))
                                Log.e(decodeString(7, 18, -19306), decodeString(18, 40, -25515))
                                // clicked is set before the delayed post, so a time-over that
                                // arrives within the 500 ms window leaves the splash to that
                                // delayed action.
                                clicked = true
                                // A DelayedAction built with this controller and actionClick is
                                // posted 500 ms later on the main-thread handler.
                                handler.postDelayed(
                                    DelayedAction(this@SplashController, actionClick),
                                    500
                                )
                            }

                            // Decodes an XOR-obfuscated string from this object's table
                            private fun decodeString(start: Int, end: Int, key: Int): String {
                                val chars = CharArray(end - start)
                                for (index in 0 until end - start) {
                                    chars[index] = (encodedStrings[start + index].toInt() xor key).toChar()
                                }
                                return String(chars)
                            }
                        })
                    }
                } else {
                    showNextAd()
                }
            }

            AdPlatform.KS -> {
                // Both branches log under the shared tag and move on, so this platform never loads
                // an ad here.
                if (Splash_API_KS.getInstance() == null) {
                    Log.e(tag, decodeString(859, 879, 8773))
                    showNextAd()
                } else {
                    // The value needed to load this platform is always null here, so the next
                    // platform is tried
                    Log.e(tag, decodeString(832, 859, 3608) + " must not be null")
                    showNextAd()
                }
            }

            AdPlatform.GDT -> {
                // This platform needs both a non-null singleton and a non-empty txPlacementId. A
                // missing id is logged and skipped.
                val splash = Splash_API_TX.getInstance()
                if (splash == null) {
                    Log.e(tag, decodeString(902, 923, 9131))
                    showNextAd()
                } else if (!host.txPlacementId.isNullOrEmpty()) {
                    splash.loadSplashTx(
                        adContainer,
                        host.txPlacementId,
                        (object : Splash_API_TX.TXSplashListener {
                            private val encodedStrings = shortArrayOf(
                                -31509, -31512, -31496, -31537, -31520, -31515, -31505, -31513, 29884, 29872, 29883,
                                29882, 30999, 30985, 31005, 32207, 32236, 32240, 32253, 32239, 32244, 32202, 32245,
                                32249, 32235, 32188, 32219, 32216, 32200, 32218, 32253, 32245, 32240, 32166, 24886,
                                24850, 24844, 24849, 24838, 24845, 24872, 24842, 24833, 24832, 24841, 28239, 28255,
                                28230, 28266, 28237, 28229, 28224, 28182, 28239, 28227, 28232, 28233, 28177, 28858,
                                28919, 28905, 28925, 28839, 1206, 1205, 1189, 1181, 1214, 1200, 1205, 3642, 3600,
                                3600, 3614, 3642, 3632, 9172, 9200, 9178, 9174, 9175, 9205, 9176, 9152, 9174, 9164,
                                9165, 24422, 24421, 24437, 24402, 24425, 24430, 24438
                            )

                            // The show callback reports the event. handleAction(0) does not end
                            // the splash.
                            override fun onPresent() {
                                reportEvent(decodeString(87, 94, 24321))
                                // Action 0 is ignored by handleAction
                                handleAction(0)
                            }

                            override fun onClick() {
                                reportEvent(decodeString(0, 8, -31604))
                                // The delayed post carries actionSkipAd. handleAction treats all
                                // four action codes the same, so the outcome matches the other
                                // platforms' click paths.
                                clicked = true
                                handler.postDelayed(
                                    DelayedAction(this@SplashController, actionSkipAd),
                                    500
                                )
                            }

                            // Dismissal ends the splash only when there was no click. A click
                            // already has its own delayed action pending.
                            override fun onDismissed() {
                                if (!clicked && !dismissed) {
                                    handleAction(actionTimeout)
                                }
                            }

                            // The code and message are joined with ':' in the log, and the
                            // reported text wraps them in two decoded labels. The chain then moves
                            // to the next platform.
                            override fun onFailed(code: String, message: String) {
                                Log.e(decodeString(34, 45, 24933), decodeString(15, 34, 32156) + code + ':' + message)
                                reportEvent(decodeString(45, 58, 28204) + code + decodeString(58, 63, 28826) + message)
                                showNextAd()
                            }

                            // The ad container is uncovered by hiding the icon layout and ggImage,
                            // as in the other platforms' load callbacks.
                            override fun onLoaded() {
                                iconLayout.visibility = View.GONE
                                ggImage.visibility = View.GONE
                                reportEvent(decodeString(63, 70, 1233))
                            }

                            // Decodes an XOR-obfuscated string from this object's table
                            private fun decodeString(start: Int, end: Int, key: Int): String {
                                val chars = CharArray(end - start)
                                for (index in 0 until end - start) {
                                    chars[index] = (encodedStrings[start + index].toInt() xor key).toChar()
                                }
                                return String(chars)
                            }
                        })
                    )
                } else {
                    Log.e(tag, decodeString(879, 902, 3932))
                    showNextAd()
                }
            }

            AdPlatform.CSJ -> {
                // The chain moves on when the singleton is null or ttPlacementId is null or empty.
                // Otherwise the SDK is called with the context, the id, the ad container and 1.
                val instance = Splash_API_TT.getInstance()
                if (instance == null) {
                    Log.e(tag, decodeString(946, 967, 911))
                    showNextAd()
                } else if (!host.ttPlacementId.isNullOrEmpty()) {
                    instance.LoadSplash(
                        getContext(),
                        host.ttPlacementId,
                        adContainer,
                        1,
                        object : Splash_API_TT.TTSplashListener {
                            private val encodedStrings = shortArrayOf(
                                -27304, -27320, -27311, -27272, -27305, -27310, -27304, -27312, -31720, -31685,
                                -31705, -31702, -31688, -31709, -31715, -31710, -31698, -31684, -31637, -31743,
                                -31719, -31713, -31713, -31730, -31687, -31687, -31708, -31687, -31631, -17536,
                                -17500, -17478, -17497, -17488, -17477, -17506, -17476, -17481, -17482, -17473,
                                -17670, -17686, -17677, -17697, -17672, -17680, -17675, -17757, -17670, -17674,
                                -17667, -17668, -17756, -18854, -18921, -18935, -18915, -18873, 5863, 5879, 5870,
                                5832, 5867, 5861, 5856, 3140, 3182, 3182, 3168, 3140, 3150, 9376, 9348, 9390, 9378,
                                9379, 9345, 9388, 9396, 9378, 9400, 9401, 19430, 19446, 19439, 19414, 19437, 19434,
                                19442
                            )

                            // handleAction(0) runs before the report here, and as a no-op it
                            // leaves the splash in place.
                            override fun onShow() {
                                // Action 0 is ignored by handleAction
                                handleAction(0)
                                reportEvent(decodeString(82, 89, 19333))
                            }

                            override fun onClicked() {
                                reportEvent(decodeString(0, 8, -27333))
                                clicked = true
                                // The delayed post carries actionTimeout, which handleAction
                                // handles the same way as the other codes.
                                handler.postDelayed(
                                    DelayedAction(this@SplashController, actionTimeout),
                                    500
                                )
                            }

                            // This ends the splash only when there was no click and no dismissal.
                            override fun onTimeOver() {
                                if (!clicked && !dismissed) {
                                    handleAction(actionTimeout)
                                }
                            }

                            // The error is logged and reported with the code and message, then the
                            // next platform is tried.
                            override fun onError(code: Int, message: String?) {
                                Log.e(decodeString(29, 40, -17453), decodeString(8, 29, -31669) + code + " " + message)
                                reportEvent(decodeString(40, 53, -17767) + code + decodeString(53, 58, -18822) + message)
                                showNextAd()
                            }

                            // The load is reported first, then the icon layout and ggImage are
                            // hidden so the ad container shows.
                            override fun onLoaded() {
                                reportEvent(decodeString(58, 65, 5764))
                                iconLayout.visibility = View.GONE
                                ggImage.visibility = View.GONE
                            }

                            // Decodes an XOR-obfuscated string from this object's table
                            private fun decodeString(start: Int, end: Int, key: Int): String {
                                val chars = CharArray(end - start)
                                for (index in 0 until end - start) {
                                    chars[index] = (encodedStrings[start + index].toInt() xor key).toChar()
                                }
                                return String(chars)
                            }
                        })
                } else {
                    Log.e(tag, decodeString(923, 946, 9327))
                    showNextAd()
                }
            }

            AdPlatform.CSJMORE -> {
                // Both branches log under the shared tag and move on. Only the logged text depends
                // on whether the singleton exists.
                if (Splash_API_TT_MORE.getInstance() != null) {
                    Log.e(tag, decodeString(967, 994, 4413))
                    showNextAd()
                } else {
                    Log.e(tag, decodeString(994, 1019, 5818))
                    showNextAd()
                }
            }

            else -> {
                // An unmatched platform ends the whole chain through onLoadFailed without trying
                // the remaining entries in host.platforms.
                Log.e(tag, decodeString(770, 794, 2545))
                onLoadFailed(decodeString(794, 807, 71))
            }
        }
    }

    // Decodes an XOR-obfuscated string from the class's table
    private fun decodeString(start: Int, end: Int, key: Int): String {
        // This works the same way as the runnable's version but reads the class table. For
        // example, start 994 and end 1019 read 25 entries and return 25 chars.
        val chars = CharArray(end - start)
        for (index in 0 until end - start) {
            chars[index] = (encodedStrings[start + index].toInt() xor key).toChar()
        }
        return String(chars)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. This table is
     * assigned only after init has finished, so init must not call the class-level decodeString.
     * Each call site reads its own segment of the table with its own key.
     */
    private val encodedStrings = shortArrayOf(
        3824, 3812, 3833, 3835, 3774, 3813, 3814, 3834, 3831, 3813, 3838, 3796, 3811, 3839,
        3834, 3826, 3827, 3812, 3768, 3829, 3833, 3832, 3810, 3827, 3822, 3810, 3775, 1498, 1534, 1497, 1489, 1499,
        1494, 1475, 1490, 1477, 1433, 1502, 1497, 1489, 1499, 1494, 1475, 1490, 1439, 1509, 1433, 1499, 1494, 1486,
        1496, 1474, 1475, 1433, 1476, 1479, 1499, 1494, 1476, 1503, 1512, 1499, 1494, 1486, 1496, 1474, 1475, 1435,
        1431, 1497, 1474, 1499, 1499, 1438, 7453, 7459, 7424, 7462, 7449, 7445, 7431, 7518, 7446, 7449, 7454, 7444,
        7462, 7449, 7445, 7431, 7474, 7433, 7481, 7444, 7512, 7458, 7518, 7449, 7444, 7518, 7442, 7455, 7428, 7428,
        7455, 7453, 7471, 7441, 7424, 7424, 7481, 7443, 7455, 7454, 7513, 6667, 6709, 6678, 6704, 6671, 6659, 6673,
        3303, 3289, 3322, 3292, 3299, 3311, 3325, 3236, 3308, 3299, 3300, 3310, 3292, 3299, 3311, 3325, 3272, 3315,
        3267, 3310, 3234, 3288, 3236, 3299, 3310, 3236, 3277, 3277, 3267, 3303, 3309, 3235, 9228, 9266, 9233, 9271,
        9224, 9220, 9238, 9295, 9223, 9224, 9231, 9221, 9271, 9224, 9220, 9238, 9251, 9240, 9256, 9221, 9289, 9267,
        9295, 9224, 9221, 9295, 9219, 9230, 9237, 9237, 9230, 9228, 9278, 9216, 9233, 9233, 9263, 9216, 9228, 9220,
        9288, 5045, 5003, 5032, 5006, 5041, 5053, 5039, 5110, 5054, 5041, 5046, 5052, 5006, 5041, 5053, 5039, 5018,
        5025, 5009, 5052, 5104, 5002, 5110, 5041, 5052, 5110, 5035, 5043, 5041, 5032, 5004, 5053, 5024, 5036, 5105,
        9498, 9508, 9479, 9505, 9502, 9490, 9472, 9561, 9489, 9502, 9497, 9491, 9505, 9502, 9490, 9472, 9525, 9486,
        9534, 9491, 9567, 9509, 9561, 9502, 9491, 9561, 9476, 9479, 9499, 9494, 9476, 9503, 9512, 9473, 9502, 9479,
        9566, 6577, 6543, 6572, 6538, 6581, 6585, 6571, 6642, 6586, 6581, 6578, 6584, 6538, 6581, 6585, 6571, 6558,
        6565, 6549, 6584, 6644, 6542, 6642, 6581, 6584, 6642, 6581, 6591, 6579, 6578, 6544, 6589, 6565, 6579, 6569,
        6568, 6645, 3130, 3076, 3111, 3073, 3134, 3122, 3104, 3193, 3121, 3134, 3129, 3123, 3073, 3134, 3122, 3104,
        3093, 3118, 3102, 3123, 3199, 3077, 3193, 3134, 3123, 3193, 3108, 3111, 3080, 3125, 3128, 3123, 3118, 3080,
        3131, 3126, 3118, 3128, 3106, 3107, 3198, 4699, 4727, 4678, 4678, 4728, 4695, 4699, 4691, 25620, 25623,
        25611, 25606, 25620, 25615, 25637, 25618, 25614, 25611, 25603, 25602, 25621, 25673, 25604, 25608, 25609,
        25619, 25602, 25631, 25619, 6084, 6123, 6126, 6119, 6079, 936, 969, 1004, 1003, 992, 952, 3566, 3470, 3494,
        3511, 3499, 3500, 3495, 3582, 5381, 5380, 5397, 5376, 5378, 5385, 5412, 5395, 5395, 5390, 5395, 3742, 3740,
        3725, 3770, 3734, 3735, 3725, 3740, 3713, 3725, 3793, 3792, 3799, 3736, 3721, 3721, 3733, 3728, 3738, 3736,
        3725, 3728, 3734, 3735, 3770, 3734, 3735, 3725, 3740, 3713, 3725, 9615, 9605, 9608, 9626, 9601, 9654, 9615,
        9608, 9600, 9605, 9612, 9613, 9648, 9651, 9647, 9634, 9648, 9643, 9601, 9654, 9642, 9647, 9639, 9638, 9649,
        9709, 9634, 9639, 9653, 9612, 9649, 9639, 9638, 9649, 9602, 9649, 9649, 9624, 9648, 9643, 9644, 9652, 9610,
        9645, 9639, 9638, 9659, 9630, 7899, 7926, 7926, 7866, 7881, 7934, 7921, 7866, 7900, 7931, 7923, 7926, 7935,
        7934, 1008, 979, 975, 962, 976, 971, 1013, 970, 966, 980, 899, 8401, 8437, 8427, 8438, 8417, 8426, 8399,
        8429, 8422, 8423, 8430, 6590, 6579, 6586, 6575, 3323, 3321, 3304, 3295, 3315, 3314, 3304, 3321, 3300, 3304,
        3252, 3253, 3250, 3325, 3308, 3308, 3312, 3317, 3327, 3325, 3304, 3317, 3315, 3314, 3295, 3315, 3314, 3304,
        3321, 3300, 3304, 3059, 3062, 3065, 3042, 3993, 4002, 3997, 3972, 4741, 4795, 4739, 4737, 4760, 4778, 4764,
        4742, 6990, 6997, 6994, 6986, 7025, 6994, 7002, 6994, 6879, 6867, 6866, 6866, 6873, 6879, 6856, 6869, 6858,
        6869, 6856, 6853, 1064, 1036, 1042, 1039, 1048, 1043, 1078, 1044, 1055, 1054, 1047, 3589, 3591, 3606, 3617,
        3597, 3596, 3606, 3591, 3610, 3606, 3658, 3659, 3660, 3587, 3602, 3602, 3598, 3595, 3585, 3587, 3606, 3595,
        3597, 3596, 3617, 3597, 3596, 3606, 3591, 3610, 3606, 2439, 2445, 2432, 2450, 2441, 2494, 2450, 2453, 2432,
        2451, 2453, 3639, 3636, 3624, 3621, 3639, 3628, 3590, 3633, 3629, 3624, 3616, 3617, 3638, 3690, 3621, 3616,
        3634, 3595, 3638, 3616, 3617, 3638, 3589, 3638, 3638, 3615, 3639, 3628, 3627, 3635, 3597, 3626, 3616, 3617,
        3644, 3609, 8982, 9013, 9001, 8996, 9014, 9005, 8979, 9004, 8992, 9010, 9061, 8971, 9002, 9061, 8964, 8993,
        9011, 8970, 9015, 8993, 8992, 9015, 8964, 9015, 9015, 3530, 3531, 3557, 3520, 3563, 3542, 3520, 3521, 3542,
        3557, 3542, 3542, 6480, 6481, 6497, 6487, 6480, 6474, 6491, 6476, 6480, 6491, 6474, 8587, 8616, 8628, 8633,
        8619, 8624, 8590, 8625, 8637, 8623, 8696, 8598, 8631, 8696, 8598, 8637, 8620, 8591, 8631, 8618, 8627, 3124,
        3088, 3086, 3091, 3076, 3087, 3114, 3080, 3075, 3074, 3083, 6630, 6601, 6628, 6639, 6642, 6599, 6634, 6642,
        6628, 6654, 6655, 2466, 2433, 2461, 2448, 2434, 2457, 2471, 2456, 2452, 2438, 2513, 2495, 2462, 2513, 2466,
        2452, 2461, 2452, 2450, 2437, 2513, 2466, 2485, 2490, 9, 40, 103, 20, 34, 43, 34, 36, 51, 103, 20, 3, 12,
        1372, 1371, 1370, 1371, 1350, 463, 492, 496, 509, 495, 500, 458, 501, 505, 491, 444, 466, 499, 444, 468,
        459, 444, 463, 472, 471, 3691, 3688, 3700, 3705, 3691, 3696, 3674, 3693, 3697, 3700, 3708, 3709, 3690, 3638,
        3699, 3691, 3670, 3705, 3692, 3697, 3694, 3709, 3656, 3703, 3691, 3665, 3676, 8726, 8757, 8745, 8740, 8758,
        8749, 8723, 8748, 8736, 8754, 8805, 8715, 8746, 8805, 8718, 8726, 8805, 8726, 8705, 8718, 3855, 3884, 3888,
        3901, 3887, 3892, 3850, 3893, 3897, 3883, 3964, 3858, 3891, 3964, 3867, 3864, 3848, 3964, 3852, 3891, 3887,
        3861, 3864, 9208, 9179, 9159, 9162, 9176, 9155, 9213, 9154, 9166, 9180, 9099, 9189, 9156, 9099, 9196, 9199,
        9215, 9099, 9208, 9199, 9184, 9276, 9247, 9219, 9230, 9244, 9223, 9273, 9222, 9226, 9240, 9295, 9249, 9216,
        9295, 9260, 9276, 9253, 9295, 9279, 9216, 9244, 9254, 9259, 988, 1023, 995, 1006, 1020, 999, 985, 998, 1002,
        1016, 943, 961, 992, 943, 972, 988, 965, 943, 988, 971, 964, 4462, 4429, 4433, 4444, 4430, 4437, 4459, 4436,
        4440, 4426, 4381, 4467, 4434, 4381, 4478, 4462, 4471, 4464, 4434, 4431, 4440, 4381, 4461, 4434, 4430, 4468,
        4473, 5865, 5834, 5846, 5851, 5833, 5842, 5868, 5843, 5855, 5837, 5786, 5876, 5845, 5786, 5881, 5865, 5872,
        5879, 5845, 5832, 5855, 5786, 5865, 5886, 5873
    )
}
