/*
 * Shows a header fragment in main_banner and swaps one of three content fragments (settings, panel
 * settings, theme) into main_content, with two footer tabs recoloured to match. The launch intent
 * picks the first screen. One action opens panel settings. Otherwise a stored flag chooses between
 * settings, with a shade overlay and possibly a guide activity, and theme. handleLaunchIntent may
 * load a full-screen video ad or fall back to a preference-gated rating dialog. Back returns from
 * a tagged fragment to settings or sends the app home. Every string comes from decode over an
 * XOR-masked table in the companion.
 */
package com.calralix.easysoftkey.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.ads.handlers.FullVideoListener
import app.popup.BrandChecker
import app.popup.BrandSettingsLauncher
import app.popup.FeatureFlags
import app.popup.RomPermissionChecker
import app.popup.VendorSettingsLauncher
import app.switchmodel.SwitchModelManager
import app.util.EditorCompat
import app.util.PrefsStore
import com.dotools.toutiaolibrary.TT_FullVideo
import com.dotools.umlibrary.UMPostUtils
import com.hfdllwlkeji.qylgrdapp.R
import com.calralix.easysoftkey.EskApp
import com.calralix.easysoftkey.fragment.HeadFragment
import com.calralix.easysoftkey.fragment.PanelSettingFragment
import com.calralix.easysoftkey.fragment.SettingFragment
import com.calralix.easysoftkey.fragment.ThemeFragment
import com.calralix.easysoftkey.view.RippleViewRelativeLayout
import privacy.PraiseDialog
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The three fragment callbacks below only swap fragments; none of them saves state of its own.
 */
class MainActivity : BaseActivity(), View.OnClickListener, SettingFragment.MainPanelSettingCallback,
    ThemeFragment.ThemeCallback, PanelSettingFragment.BackListener {

    /**
     * Back from ThemeFragment updates the tab highlight together with the content, so the
     * footer never disagrees with what is shown.
     */
    override fun onBackClicked() {
        selectSettingTab()
        showSettingFragment()
    }

    /**
     * Opens panel settings and leaves the footer highlight as it is.
     */
    override fun onMainPanelSettingClick() {
        showPanelSettingFragment()
    }

    /**
     * Only the header is recreated; the content area and the tabs are left alone.
     */
    override fun onThemeChanged() {
        showHeadFragment()
    }

    /**
     * Unlike onBackClicked, this returns to settings without re-selecting the settings tab.
     */
    override fun onBack() {
        showSettingFragment()
    }

    /**
     * The footer views are assigned in onCreate; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settingTab: RippleViewRelativeLayout
    lateinit var themeTab: RippleViewRelativeLayout
    lateinit var settingIcon: ImageView
    lateinit var themeIcon: ImageView
    lateinit var settingLabel: TextView
    lateinit var themeLabel: TextView
    /**
     * showPromoDialog parses this formatter's output with toLong and compares it numerically to a
     * stored long, so the pattern must produce digits only.
     */
    val timeFormat = SimpleDateFormat(decode(0, 8, 9114))
    /**
     * The manager is set in onCreate before any show call. fragmentTransaction is overwritten by
     * every show method and holds only the latest one.
     */
    lateinit var mainFragmentManager: FragmentManager
    lateinit var fragmentTransaction: FragmentTransaction
    /**
     * Each show method stores a fresh instance here, so these refer to the most recently shown
     * fragment.
     */
    lateinit var settingFragment: SettingFragment
    lateinit var panelSettingFragment: PanelSettingFragment
    /**
     * Assigned only in the flag branch of onCreate. Its click listener is set in that same branch,
     * so the shades case in onClick cannot run before it is assigned.
     */
    lateinit var shadesView: View
    /**
     * Uptime in ms of the last accepted back press; 0 lets the first press through.
     */
    var lastBackTime = 0L
    @JvmField var resumed = false
    /**
     * Does nothing once the "handled" boolean is true. The first eligible call only sets a second
     * flag. Later calls show the dialog when the saved time is 0 or the formatted current time is
     * numerically greater than it. The saved time is only read here.
     */
    fun showPromoDialog() {
        val prefsName = decode(8, 21, 826)

        if (!applicationContext.getSharedPreferences(prefsName, MODE_PRIVATE).getBoolean(decode(21, 35, 6086), false)) {
            val savedTime: Long = applicationContext.getSharedPreferences(prefsName, MODE_PRIVATE)
                .getLong(decode(35, 47, 6539), 0L)
            val now = Date(System.currentTimeMillis())
            val currentTimes = timeFormat.format(now)
            val sharedPreferences = applicationContext.getSharedPreferences(prefsName, MODE_PRIVATE)
            val flagKey = decode(47, 59, 3407)
            // Worked case: on the first call the flag is false, so the else branch stores true. On
            // the next call the flag is true and savedTime is 0, so the dialog shows.
            if (sharedPreferences.getBoolean(flagKey, false)
                && (savedTime == 0L || currentTimes.toLong() > savedTime)
            ) {
                // PraiseCallback keeps a reference to this activity for the dialog's listeners.
                val praiseDialog = PraiseDialog(this@MainActivity, PraiseCallback(this@MainActivity))
                val builder = praiseDialog.builder
                val dialogView = praiseDialog.view
                praiseDialog.dialog = builder.setView(dialogView).create()
                // Outside touches do not dismiss the dialog; its own buttons must close it.
                praiseDialog.dialog.setCanceledOnTouchOutside(false)
                // window is non-null after create(). The dialog is sized to its content and
                // centred.
                val attributes = praiseDialog.dialog.window!!.attributes
                attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes.gravity = Gravity.CENTER
                praiseDialog.dialog.window!!.attributes = attributes
                praiseDialog.dialog.show()
                // Logs an analytics event using the dialog view's context.
                UMPostUtils.onEvent(dialogView.context, decode(59, 75, 8266))
            } else {
                // This branch only arms the flag; the dialog is not shown until a later call.
                val editor = applicationContext.getSharedPreferences(prefsName, MODE_PRIVATE).edit()
                EditorCompat.applyChanges(
                    editor.putBoolean(
                        flagKey,
                        true
                    )
                )
            }
        }
    }

    /**
     * Recolours both tabs and swaps the setting icon to its pressed drawable. Color.parseColor
     * throws IllegalArgumentException if a decoded string is not a colour. selectThemeTab is the
     * mirror image.
     */
    fun selectSettingTab() {
        settingTab.setBackgroundColor(Color.parseColor(decode(75, 82, 8043)))
        themeTab.setBackgroundColor(Color.parseColor(decode(82, 89, 2502)))
        settingIcon.setImageResource(R.drawable.main_setting_press)
        themeIcon.setImageResource(R.drawable.main_theme)
        settingLabel.setTextColor(Color.parseColor(decode(89, 98, 1422)))
        themeLabel.setTextColor(Color.parseColor(decode(98, 105, 1265)))
    }

    fun selectThemeTab() {
        themeTab.setBackgroundColor(Color.parseColor(decode(105, 112, 8892)))
        settingTab.setBackgroundColor(Color.parseColor(decode(112, 119, 2298)))
        settingIcon.setImageResource(R.drawable.main_setting)
        themeIcon.setImageResource(R.drawable.main_theme_press)
        themeLabel.setTextColor(Color.parseColor(decode(119, 128, 9057)))
        settingLabel.setTextColor(Color.parseColor(decode(128, 135, 4516)))
    }

    /**
     * replace drops whatever header is in main_banner. commit is asynchronous and throws
     * IllegalStateException if it runs after the state has been saved.
     */
    fun showHeadFragment() {
        fragmentTransaction = mainFragmentManager.beginTransaction()
        val fragment = HeadFragment()
        fragmentTransaction.replace(R.id.main_banner, fragment, decode(135, 147, 9207))
        fragmentTransaction.commit()
    }

    /**
     * Builds a new fragment on every call and adds it under its own tag in main_content.
     */
    fun showPanelSettingFragment() {
        panelSettingFragment = PanelSettingFragment()
        fragmentTransaction = mainFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.main_content, panelSettingFragment, decode(147, 167, 7816))
        fragmentTransaction.commit()
    }

    /**
     * Builds a new SettingFragment on every call, replacing any content fragment.
     */
    fun showSettingFragment() {
        settingFragment = SettingFragment()
        fragmentTransaction = mainFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.main_content, settingFragment, decode(167, 182, 1507))
        fragmentTransaction.commit()
    }

    /**
     * The theme fragment is not kept in a field; it is reachable only through its tag.
     */
    fun showThemeFragment() {
        fragmentTransaction = mainFragmentManager.beginTransaction()
        val fragment = ThemeFragment()
        fragmentTransaction.replace(R.id.main_content, fragment, decode(182, 195, 9030))
        fragmentTransaction.commit()
    }

    /**
     * Footer clicks swap the content and the highlight together. A click on the shade only hides
     * the overlay.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.main_foot_setting -> {
                selectSettingTab()
                showSettingFragment()
            }

            R.id.main_foot_theme -> {
                showThemeFragment()
                selectThemeTab()
            }

            R.id.shades -> shadesView.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mainFragmentManager = supportFragmentManager
        // The header is shown before the launch branch, so every path has one.
        showHeadFragment()
        // Views are looked up after setContentView. The lookups throw ClassCastException if the
        // layout uses different view types.
        themeTab = findViewById<RippleViewRelativeLayout>(R.id.main_foot_theme)
        settingTab = findViewById<RippleViewRelativeLayout>(R.id.main_foot_setting)
        settingIcon = findViewById<ImageView>(R.id.main_foot_setting_image)
        themeIcon = findViewById<ImageView>(R.id.main_foot_theme_image)
        settingLabel = findViewById<TextView>(R.id.main_foot_setting_text)
        themeLabel = findViewById<TextView>(R.id.main_foot_theme_text)
        // Both tabs send their clicks to onClick.
        themeTab.setOnClickListener(this)
        settingTab.setOnClickListener(this)
        val action = intent.action
        // When the action matches, panel settings opens directly, and the flag logic and
        // handleLaunchIntent are skipped on this path.
        if (decode(195, 211, 30045) == action) {
            showPanelSettingFragment()
            selectSettingTab()
        } else {
            // Flag on: clears a stored boolean, shows the shade overlay, may open
            // GuideSettingActivity, then lands on settings. Flag off: lands on theme.
            if (PrefsStore.isFeatureEnabled(this)) {
                val editor = applicationContext.getSharedPreferences(decode(211, 224, 25545), MODE_PRIVATE).edit()
                EditorCompat.applyChanges(editor.putBoolean(decode(224, 235, 31407), false))
                shadesView = findViewById(R.id.shades)
                shadesView.setOnClickListener(this)
                // The overlay drawable depends on whether the locale's country matches the decoded
                // code.
                if (resources.configuration.locale.country == decode(235, 237, 27880)) {
                    shadesView.setBackgroundResource(R.drawable.shade)
                } else {
                    shadesView.setBackgroundResource(R.drawable.shade_us)
                }
                shadesView.visibility = View.VISIBLE
                // The first group of checks always opens the guide. The second group opens it only
                // above LOLLIPOP_MR1, that is API 23 and up.
                if (RomPermissionChecker.isCustomRom() || VendorSettingsLauncher.isVendorDevice() || BrandChecker.isBrandMatch()) {
                    startActivity(
                        Intent(
                            this@MainActivity,
                            GuideSettingActivity::class.java
                        )
                    )
                } else if (BrandSettingsLauncher.isSpecialBrand() || FeatureFlags.isSpecialRom()) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        startActivity(
                            Intent(
                                this@MainActivity,
                                GuideSettingActivity::class.java
                            )
                        )
                    }
                }
                // The settings content is set even when the guide activity starts on top of it.
                showSettingFragment()
                selectSettingTab()
            } else {
                showThemeFragment()
                selectThemeTab()
            }
            // Runs only on the non-action path, after the first screen is chosen.
            handleLaunchIntent(intent)
        }
    }

    /**
     * Only back presses more than 1000 ms after the last accepted one act. Example: accepted at
     * 5000, a press at 5800 is ignored (800 is not over 1000), and a press at 6001 is accepted.
     * Ignored presses do not move lastBackTime.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val uptimeMillis = SystemClock.uptimeMillis()
        if (keyCode == KeyEvent.KEYCODE_BACK && uptimeMillis - this.lastBackTime > 1000L) {
            this.lastBackTime = SystemClock.uptimeMillis()
            // If the tagged fragment is present, back returns to settings instead of leaving.
            if (mainFragmentManager.findFragmentByTag(decode(237, 257, -11556)) != null) {
                selectSettingTab()
                showSettingFragment()
            } else {
                val homeIntent = Intent(decode(257, 283, -6842))
                homeIntent.addCategory(decode(283, 311, -11085))
                // NEW_TASK is required because the intent is started from the application
                // context, not this activity.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                application.startActivity(homeIntent)
            }
        }
        // Returns false for every key, so the event is never reported as consumed.
        return false
    }

    /**
     * Unlike onCreate, handleLaunchIntent runs here for every intent, including the panel action.
     * The activity's intent property still returns the first intent, because setIntent is not
     * called.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (decode(195, 211, 30045) == intent.action) {
            showPanelSettingFragment()
            selectSettingTab()
        }
        handleLaunchIntent(intent)
    }

    /**
     * Clears both foreground markers and reports the pause to the analytics library.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        UMPostUtils.onActivityPause(this)
        // EskApp.mainActivityResumed follows whether this activity is in the foreground.
        EskApp.mainActivityResumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        UMPostUtils.onActivityResume(this)
        EskApp.mainActivityResumed = true
    }

    /**
     * Acts only when the boolean extra is true. It lazily creates the SwitchModelManager
     * singleton, then either loads a full-screen video or falls back to showPromoDialog. Any
     * exception is printed and swallowed, so the launch carries on.
     */
    fun handleLaunchIntent(intent: Intent) {
        try {
            if (intent.getBooleanExtra(decode(311, 319, 4537), false)) {
                // Double-checked creation under the class lock, so concurrent callers share one
                // instance.
                if (SwitchModelManager.instance == null) {
                    synchronized(SwitchModelManager::class.java) {
                        if (SwitchModelManager.instance == null) {
                            SwitchModelManager.instance = SwitchModelManager()
                        }
                    }
                }
                val manager = SwitchModelManager.instance!!
                if (manager.isAdOpen(this, decode(319, 330, 3021))) {
                    val video = TT_FullVideo()
                    // The ad code depends on the variant string returned by
                    // FeatureFlags.getVariant.
                    video.LoadTTFullVideo(
                        this,
                        if (FeatureFlags.getVariant(this) == decode(330, 336, 1539)) decode(336, 345, 8195) else decode(345, 354, 1244),
                        1,
                        FullVideoListener(this, video)
                    )
                } else {
                    showPromoDialog()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The rating dialog's callback: its listeners reach this activity through it. */
    class PraiseCallback(@JvmField val activity: MainActivity) : PraiseDialog.Callback

    companion object {
        /** The preferences file and key showPromoDialog reads "rating handled" from. */
        @JvmStatic fun praisePrefs() = decode(8, 21, 826)
        @JvmStatic fun praiseHandledKey() = decode(21, 35, 6086)
        /** The ad-switch key handleLaunchIntent asks about, and the action that opens panel settings. */
        @JvmStatic fun launchAdKey() = decode(319, 330, 3021)
        @JvmStatic fun panelSettingsAction() = decode(195, 211, 30045)

        /**
         * Each decode call reads one contiguous slice, and the slices follow one another (0–8,
         * 8–21, …). A range is only meaningful together with its own key.
         */
        private val encodedChars = shortArrayOf(
            9187, 9187, 9187, 9187, 9175, 9175, 9214, 9214, 861, 854, 853, 856, 859, 854, 869, 857,
            853, 852, 860, 851, 861, 6069, 6062, 6057, 6065, 6041, 6066, 6062, 6067, 6059, 6052, 6067, 6070, 6051, 6050,
            6631, 6634, 6648, 6655, 6612, 6649, 6654, 6629, 6655, 6626, 6630, 6638, 3388, 3367, 3360, 3384, 3344, 3387,
            3367, 3386, 3362, 3373, 3386, 3391, 8254, 8226, 8255, 8231, 8232, 8255, 8250, 8213, 8250, 8229, 8250, 8213,
            8249, 8226, 8229, 8253, 8008, 8025, 8026, 8025, 8026, 8025, 8026, 2533, 2549, 2559, 2549, 2559, 2549, 2559,
            1453, 1462, 1485, 1469, 1471, 1517, 1463, 1519, 1516, 1234, 1175, 1175, 1175, 1175, 1175, 1175, 8863, 8846,
            8845, 8846, 8845, 8846, 8845, 2265, 2249, 2243, 2249, 2243, 2249, 2243, 9026, 9049, 8994, 9042, 9040, 8962,
            9048, 8960, 8963, 4487, 4546, 4546, 4546, 4546, 4546, 4546, 9119, 9106, 9110, 9107, 9137, 9093, 9110, 9104,
            9114, 9106, 9113, 9091, 7928, 7913, 7910, 7917, 7908, 7899, 7917, 7932, 7932, 7905, 7910, 7919, 7886, 7930,
            7913, 7919, 7909, 7917, 7910, 7932, 1424, 1414, 1431, 1431, 1418, 1421, 1412, 1445, 1425, 1410, 1412, 1422,
            1414, 1421, 1431, 9010, 9006, 8995, 9003, 8995, 8960, 9012, 8999, 8993, 9003, 8995, 9000, 9010, 29998,
            30005, 30002, 29994, 29965, 30012, 30003, 30008, 30001, 29966, 30008, 29993, 29993, 30004, 30003, 30010,
            25518, 25509, 25510, 25515, 25512, 25509, 25494, 25514, 25510, 25511, 25519, 25504, 25518, 31433, 31430,
            31453, 31452, 31451, 31472, 31452, 31451, 31438, 31453, 31451, 27819, 27814, -11604, -11587, -11598, -11591,
            -11600, -11633, -11591, -11608, -11608, -11595, -11598, -11589, -11622, -11602, -11587, -11589, -11599,
            -11591, -11598, -11608, -6873, -6872, -6878, -6860, -6871, -6865, -6878, -6808, -6865, -6872, -6862, -6877,
            -6872, -6862, -6808, -6873, -6875, -6862, -6865, -6871, -6872, -6808, -6901, -6905, -6897, -6904, -11054,
            -11043, -11049, -11071, -11044, -11046, -11049, -11107, -11046, -11043, -11065, -11050, -11043, -11065,
            -11107, -11056, -11054, -11065, -11050, -11052, -11044, -11071, -11062, -11107, -11013, -11012, -11010,
            -11018, 4560, 4554, 4586, 4553, 4565, 4568, 4554, 4561, 2980, 2979, 3001, 2984, 3007, 2988, 2990, 3001,
            2980, 2978, 2979, 1643, 1654, 1634, 1652, 1638, 1642, 8250, 8246, 8247, 8241, 8242, 8251, 8241, 8246, 8245,
            1253, 1256, 1259, 1257, 1252, 1263, 1261, 1257, 1259
        )

        // Rebuilds a string from the XOR-masked table range [start, end).
        private fun decode(start: Int, end: Int, key: Int): String {
            // The length is end - start. end past the table size throws IndexOutOfBoundsException.
            // Negative shorts sign-extend to Int before the XOR, and toChar keeps the low 16 bits,
            // so negative entries pair with negative keys.
            val chars = CharArray(end - start)
            for (index in 0 until end - start) {
                chars[index] = (encodedChars[start + index].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }
}
