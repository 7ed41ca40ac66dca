/*
 * Shows a preview of one named theme and lets the user apply it, unlock it with a rewarded video,
 * or build a custom theme from a cropped photo. onCreate reads the theme name and unlock flag from
 * the launching intent, may mark the theme unlocked when the remote ad switch is off, and then
 * calls init to bind views and choose the preview image. A tap on the use panel does one of two
 * things: it writes the theme to preferences, refreshes the shared FloatWindow and returns a
 * result, or it checks the network and loads a rewarded ad. Image picking comes back through
 * onActivityResult in two steps, pick then crop, and cropUri carries the crop file between them
 * and across recreation. Most string constants come from decodeString over XOR-coded short tables.
 */
package com.calralix.easysoftkey.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import api.reward.Reward_API_TT

import com.dotools.umlibrary.UMPostUtils
import com.hfdllwlkeji.qylgrdapp.R
import com.calralix.easysoftkey.bean.FunctionList
import com.calralix.easysoftkey.fragment.HeadFragment
import com.calralix.easysoftkey.fragment.ThemeFragment
import com.calralix.easysoftkey.view.BrightnessSwitch
import com.calralix.easysoftkey.view.FloatButton
import com.calralix.easysoftkey.view.FloatWindow
import com.soundcloud.android.crop.Crop
import com.soundcloud.android.crop.CropImageActivity

import java.io.File
import java.io.IOException

import app.ads.handlers.RewardAdListener
import app.ads.handlers.ThemePickImageListener

import app.switchmodel.SwitchModelManager

import app.util.EditorCompat
import app.util.FileUtils
import app.util.PrefsStore

/**
 * Acts as its own click listener. onClick dispatches by view id between the close area and the use
 * panel, and ignores any other view.
 */
class ThemeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Location of the cache file the crop screen writes to. It is set when a pick succeeds,
     * restored in onCreate from the saved bundle, and read when the crop result arrives.
     */
    var cropUri: Uri? = null
    /**
     * Name of the theme being previewed, taken from the launching intent. init dereferences it
     * with !!, so starting this screen without that extra throws there.
     */
    @JvmField var themeName: String? = null
    @JvmField var themeApplied = false
    var useText: TextView? = null
    var useImage: ImageView? = null
    var themeImage: ImageView? = null
    /**
     * Disabled while a rewarded ad is requested so repeat taps do not start a second load. In this
     * class it is re-enabled only when there is no network.
     */
    @JvmField var usePanel: RelativeLayout? = null
    var customLayout: RelativeLayout? = null
    /**
     * Two-state control, with max 1 set in init, shown only while the custom image theme is
     * active. In onClick its progress decides which theme name is stored: 0 stores the previewed
     * theme, 1 keeps the custom one.
     */
    var customSeekBar: SeekBar? = null
    /**
     * Shown instead of the seek bar when no custom theme is active. onClick uses its visibility to
     * pick the plain apply path.
     */
    var customArrow: ImageView? = null
    /**
     * Only the end of a drag is acted on here. Progress changes while dragging are ignored, and
     * onClick reads the final value.
     */
    val seekListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        // Private table for this listener only. Its decodeString shadows the companion's, so
        // ranges used inside this object index these fifteen entries, not the companion table.
        private val encodedStrings = shortArrayOf(
            -7056,
            -7066,
            -7072,
            -7065,
            -7044,
            -7042,
            -7046,
            -7063,
            -7050,
            -7092,
            -7056,
            -7041,
            -7044,
            -7072,
            -7050
        )

        // Builds end - start chars by XOR-ing each stored short, widened to Int with its sign,
        // with key and keeping the low 16 bits. For example, a stored -2 with key -3 gives char
        // code 3. An end below start throws NegativeArraySizeException, and a range past the table
        // throws ArrayIndexOutOfBoundsException.
        private fun decodeString(start: Int, end: Int, key: Int): String {
            val cs = CharArray(end - start)
            for (i in 0 until end - start) {
                cs[i] = (encodedStrings[start + i].toInt() xor key).toChar()
            }
            return String(cs)
        }

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        // Logs an analytics event only when the thumb is let go at 0, the off position of the
        // two-state bar. Releasing at 1 logs nothing.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            if (seekBar.progress == 0) {
                // Reads the listener's own table in full, range 0 to 15, with one key.
                UMPostUtils.onEvent(getApplicationContext(), decodeString(0, 15, -7149))
            }
        }
    }

    /**
     * Needs the views bound by init, or the !! calls throw. init calls it once, and the label only
     * follows later changes to themeApplied if it is called again.
     */
    fun updateUseButton() {
        // An unlocked theme shows the apply label and hides the video icon. A locked one shows the
        // watch-video label with the icon visible.
        if (themeApplied) {
            useText!!.setText(R.string.application)
            useImage!!.setVisibility(View.INVISIBLE)
        } else {
            useText!!.setText(R.string.see_video)
            useImage!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Binds every view this screen uses, so each later method that touches them with !! relies on
     * it having run. onCreate calls it last, after themeName and themeApplied are set.
     */
    fun init() {
        this.customLayout = findViewById<RelativeLayout>(R.id.use_custom)
        this.customSeekBar = findViewById<SeekBar>(R.id.use_custom_seekbar)
        this.customArrow = findViewById<ImageView>(R.id.use_custom_arrow)
        // A max of 1 leaves exactly two positions, 0 and 1, which onClick and the listener treat
        // as off and on.
        this.customSeekBar!!.setMax(1)
        // Tapping this area finishes the screen through onClick.
        val close = findViewById<RelativeLayout>(R.id.theme_panel_float_dialog_rel)
        close.setOnClickListener(this)

        themeImage = findViewById<ImageView>(R.id.theme_panel_image)
        usePanel = findViewById<RelativeLayout>(R.id.theme_panel_use)
        useText = findViewById<TextView>(R.id.theme_panel_use_text)
        useImage = findViewById<ImageView>(R.id.theme_panel_use_img)
        // Runs after useText and useImage are found, since it writes to both.
        updateUseButton()
        usePanel!!.setOnClickListener(this)
        // If the saved theme matches this fixed name, the custom image is in use. The two-state bar
        // is shown and set to 1, and tapping does not reopen the picker. Otherwise the arrow is
        // shown and a tap starts image picking.
        if (decodeString(0, 6, 31391) == PrefsStore.getSavedTheme(this)) {
            this.customSeekBar!!.setVisibility(View.VISIBLE)
            this.customArrow!!.setVisibility(View.GONE)
            // The listener is attached before setProgress(1). That programmatic change only
            // reaches onProgressChanged, which does nothing, so no analytics event is logged.
            this.customSeekBar!!.setOnSeekBarChangeListener(seekListener)
            this.customSeekBar!!.setProgress(1)
        } else {
            this.customArrow!!.setVisibility(View.VISIBLE)
            this.customSeekBar!!.setVisibility(View.GONE)
            // The picked image is handled in onActivityResult under Crop.REQUEST_PICK.
            this.customLayout!!.setOnClickListener(ThemePickImageListener(this))
        }

        // Chooses the preview drawable. Each branch matches one theme name, then a two-character
        // code compared with the locale's country picks the _cn or _us variant. A name matching no
        // branch leaves the image the layout set. The branch order matches themeNames() in the
        // companion.
        if (themeName!! == decodeString(6, 19, 17714)) {
            // The same country test repeats in every branch; only the drawable pair differs.
            if ((resources.configuration.locale.country == decodeString(19, 21, 28274))) {
                themeImage!!.setImageResource(R.drawable.theme_default_image_cn)
            } else {
                themeImage!!.setImageResource(R.drawable.theme_default_image_us)
            }
        } else if (themeName == decodeString(21, 32, 25899)) {
            if ((resources.configuration.locale.country == decodeString(19, 21, 28274))) {
                themeImage!!.setImageResource(R.drawable.theme_white_image_cn)
            } else {
                themeImage!!.setImageResource(R.drawable.theme_white_image_us)
            }
        } else if (themeName == decodeString(32, 44, 17942)) {
            if ((resources.configuration.locale.country == decodeString(19, 21, 28274))) {
                themeImage!!.setImageResource(R.drawable.theme_candy_image_cn)
            } else {
                themeImage!!.setImageResource(R.drawable.theme_candy_image_us)
            }
        } else if (themeName == decodeString(44, 56, 16616)) {
            if ((resources.configuration.locale.country == decodeString(19, 21, 28274))) {
                themeImage!!.setImageResource(R.drawable.theme_clover_image_cn)
            } else {
                themeImage!!.setImageResource(R.drawable.theme_clover_image_us)
            }
        } else if (themeName == decodeString(56, 67, 18141)) {
            if ((resources.configuration.locale.country == decodeString(19, 21, 28274))) {
                themeImage!!.setImageResource(R.drawable.theme_lemon_image_cn)
            } else {
                themeImage!!.setImageResource(R.drawable.theme_lemon_image_us)
            }
        } else if (themeName == decodeString(67, 79, 32463)) {
            if ((resources.configuration.locale.country == decodeString(19, 21, 28274))) {
                themeImage!!.setImageResource(R.drawable.theme_planet_image_cn)
            } else {
                themeImage!!.setImageResource(R.drawable.theme_planet_image_us)
            }
        } else if (themeName == decodeString(79, 94, 31206)) {
            if ((resources.configuration.locale.country == decodeString(19, 21, 28274))) {
                themeImage!!.setImageResource(R.drawable.theme_ice_cream_cn)
            } else {
                themeImage!!.setImageResource(R.drawable.theme_ice_cream_us)
            }
        } else if (themeName == decodeString(94, 109, 29667)) {
            if ((resources.configuration.locale.country == decodeString(19, 21, 28274))) {
                themeImage!!.setImageResource(R.drawable.theme_christmas_cn)
            } else {
                themeImage!!.setImageResource(R.drawable.theme_christmas_us)
            }
        } else if (themeName == decodeString(109, 119, 29722)) {
            if ((resources.configuration.locale.country == decodeString(19, 21, 28274))) {
                themeImage!!.setImageResource(R.drawable.theme_girl_cn)
            } else {
                themeImage!!.setImageResource(R.drawable.theme_girl_us)
            }
        } else if (themeName == decodeString(119, 134, 16695)) {
            if ((resources.configuration.locale.country == decodeString(19, 21, 28274))) {
                themeImage!!.setImageResource(R.drawable.theme_meteorite_cn)
            } else {
                themeImage!!.setImageResource(R.drawable.theme_meteorite_us)
            }
        }
    }

    /**
     * Two-step flow: a Crop.REQUEST_PICK result carries the picked image and starts
     * CropImageActivity; the crop comes back here as Crop.REQUEST_CROP.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        // Results for any other request code skip both branches and go straight to the super call
        // at the end.
        if (Crop.REQUEST_PICK == requestCode) {
            // A cancelled pick does nothing, and no crop screen starts.
            if (RESULT_OK == resultCode) {
                // result!! assumes an OK pick carries an intent. Its data may still be null, and
                // is passed to the crop screen as it is.
                val uri = result!!.data
                // The file name is fixed inside the cache directory, so each new crop targets the
                // same file.
                val cropFile =
                    File(getCacheDir(), decodeString(134, 141, -27241)) // 裁剪图片的地址
                // cropUri is read with !! by the crop branch later; onSaveInstanceState keeps it for
                // an activity recreated while the crop screen is open.
                this.cropUri = Uri.fromFile(cropFile)
                val cropIntent = Intent()
                //指定图片
                cropIntent.setData(uri)
                // Tells the crop screen where to write, using the same cropUri the crop branch
                // later copies from.
                cropIntent.putExtra(decodeString(141, 147, -28203), cropUri)
                // Two more integer extras, both 1, go to the crop screen with the output location.
                cropIntent.putExtra(decodeString(147, 155, -31830), 1)
                cropIntent.putExtra(decodeString(155, 163, -24950), 1)

                cropIntent.setClass(this, CropImageActivity::class.java)
                // Started for Crop.REQUEST_CROP so the result comes back into this method through
                // the second branch.
                startActivityForResult(cropIntent, Crop.REQUEST_CROP)
            }
        } else if (Crop.REQUEST_CROP == requestCode) {
            if (RESULT_OK == resultCode) {
                try {
                    // Copies the cropped file into HeadFragment.imagePath, the path decoded just
                    // below.
                    FileUtils.copyFile(File(cropUri!!.path), File(HeadFragment.imagePath))
                } catch (e: IOException) {
                    // A failed copy changes nothing, so an older image at imagePath is not taken
                    // for the new one.
                    e.printStackTrace()
                    // Returning here skips the theme switch below. super is still called once,
                    // since the final call is not reached.
                    return super.onActivityResult(requestCode, resultCode, result)
                }
                // Decoding checks that the copied file is a readable image. A null bitmap leaves
                // the theme and controls unchanged, and the bitmap itself is not kept.
                val bitmap = BitmapFactory.decodeFile(HeadFragment.imagePath)

                if (bitmap != null) {
                    // Stores the fixed custom-theme name, then notifies FloatButton through a
                    // service action and sends a broadcast with a fixed action.
                    PrefsStore.setThemeName(this, decodeString(163, 169, -23919))
                    val floatButtonService =
                        Intent(this, FloatButton::class.java)
                    this.startService(floatButtonService.setAction(decodeString(169, 215, -25970)))
                    this.sendBroadcast(Intent(decodeString(215, 252, -23614)))

                    // Puts the controls in the same state init sets for an active custom theme:
                    // bar shown at 1, arrow hidden.
                    customSeekBar!!.setVisibility(View.VISIBLE)
                    this.customArrow!!.setVisibility(View.GONE)
                    this.customSeekBar!!.setOnSeekBarChangeListener(seekListener)
                    this.customSeekBar!!.setProgress(1)
                }
            } else if (Crop.RESULT_ERROR == resultCode) {
                // On a crop error the extra is read as a Throwable. Both !! here throw if the
                // intent or the extra is absent.
                val message = result!!.getSerializableExtra(decodeString(252, 257, -31562)) as Throwable?
                Toast.makeText(this, message!!.message, Toast.LENGTH_SHORT).show()
            }
        }

        // Reached for every request code except a failed crop copy, which has already called
        // super.
        super.onActivityResult(requestCode, resultCode, result)
    }

    /**
     * Order matters: the layout is set first so init can find views, then the extras and saved
     * cropUri are read, then the ad switch, and init runs last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme)


        // Logs an analytics event on each creation, including recreation after a configuration
        // change.
        UMPostUtils.onEvent(getApplicationContext(), decodeString(402, 418, 26157))

        // Both extras are read under the keys themeExtraKeys() exposes. A missing boolean defaults
        // to false, so the theme starts locked.
        this.themeName = getIntent().getStringExtra(decodeString(418, 423, 27966))
        this.themeApplied = getIntent().getBooleanExtra(decodeString(423, 428, 27873), false)
        // Null on a fresh start. After recreation it restores the crop target saved in
        // onSaveInstanceState under the same key.
        this.cropUri = savedInstanceState?.getParcelable("cropUri")

        // Lazily creates the shared SwitchModelManager with double-checked locking. The outer
        // check skips the lock once an instance exists, and the inner one stops two threads from
        // each creating one.
        if (SwitchModelManager.instance == null) {
            synchronized(SwitchModelManager::class.java) {
                if (SwitchModelManager.instance == null) {
                    SwitchModelManager.instance = SwitchModelManager()
                }
            }
        }
        val modelManager = SwitchModelManager.instance
        // When the switch reports ads on, themeApplied keeps the intent's value. When it is off,
        // the theme is treated as unlocked and the use panel applies it without a video. The key
        // is the one rewardSwitchKey() returns.
        if (modelManager!!.isAdOpen(this, decodeString(428, 437, 28850))) {
        } else {
            this.themeApplied = true
        }

        // Runs after themeApplied has its final value, because init calls updateUseButton, which
        // reads it.
        init()
    }

    /**
     * Saves cropUri so a crop result that arrives after recreation still finds its file. The key
     * must match the literal read in onCreate, and a null value is saved as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("cropUri", cropUri)
    }

    override fun onClick(view: View) {
        when (view.getId()) {
            // The close area finishes without setting a result.
            R.id.theme_panel_float_dialog_rel -> this.finish()
            R.id.theme_panel_use -> {
                // Unlocked path: persist the theme, refresh the floating window, settle which
                // theme name counts as active, then return a result.
                if (this.themeApplied) {
                    // Writes themeName under a fixed key in a private preferences file. The window
                    // refresh below runs after this write.
                    EditorCompat.applyChanges(
                        getSharedPreferences(
                            decodeString(
                                257,
                                270,
                                -32286
                            ), Context.MODE_PRIVATE
                        ).edit()
                            .putString(decodeString(270, 284, -17914), themeName)
                    )
                    UMPostUtils.onEvent(getApplicationContext(), decodeString(284, 293, -17272))
                    //更新应用界面
                    val window = FloatWindow.getInstance(getApplicationContext())
                    window.updateTheme(getApplicationContext())
                    window.firstPanel.refreshPanel(1)
                    window.secondPanel.refreshPanel(2)
                    window.brightnessSwitch.updateLayout(BrightnessSwitch.autoMode)
                    window.volumeSwitch.updateTheme()
                    window.applicationView.updateArrowIcon()
                    // 刷新常用应用列表
                    val applicationView = window.applicationView
                    val viewContext = applicationView.context
                    val appList = FunctionList.getCommonApplication(viewContext)
                    applicationView.commonApps = appList
                    val adapter = applicationView.appAdapter
                    adapter.items = appList
                    adapter.themeName = PrefsStore.getThemeName(viewContext)
                    adapter.notifyDataSetChanged()

                    // The visible control decides the case. Bar visible at 0: the custom theme is
                    // off, so the previewed name is stored and FloatButton is notified. Bar at 1:
                    // the custom name is stored. Arrow visible: the previewed name is stored and
                    // FloatButton is notified the same way. If neither is visible, nothing is
                    // stored here.
                    if (customSeekBar!!.getVisibility() == View.VISIBLE) {
                        if (customSeekBar!!.getProgress() == 0) {
                            PrefsStore.setThemeName(
                                getApplicationContext(),
                                this.themeName
                            )
                            val floatButtonService =
                                Intent(
                                    this,
                                    FloatButton::class.java
                                )
                            this.startService(
                                floatButtonService.setAction(
                                    decodeString(
                                        293,
                                        339,
                                        -25240
                                    )
                                )
                            )
                        } else {
                            // With the bar at 1 the custom image stays in use, so the stored name
                            // is the fixed custom one rather than themeName.
                            PrefsStore.setThemeName(
                                getApplicationContext(),
                                decodeString(339, 345, -16681)
                            )
                        }
                    } else if (customArrow!!.getVisibility() == View.VISIBLE) {
                        PrefsStore.setThemeName(
                            getApplicationContext(),
                            this.themeName
                        )
                        val floatButtonService =
                            Intent(
                                this,
                                FloatButton::class.java
                            )
                        this.startService(floatButtonService.setAction(decodeString(293, 339, -25240)))
                    }
                    // Returns RESULT_OK with themeApplied, always true on this path, under a fixed
                    // key, then closes the screen.
                    val intentMessage =
                        Intent()
                    intentMessage.putExtra(
                        decodeString(
                            345,
                            350,
                            -31463
                        ), themeApplied
                    ) //添加要返回的数据
                    intentMessage.setClass(this, ThemeFragment::class.java)
                    this.setResult(RESULT_OK, intentMessage)
                    this.finish()
                } else {
                    // Locked path: logs the request, then tries to load a rewarded video.
                    UMPostUtils.onEvent(
                        getApplicationContext(),
                        decodeString(350, 375, -32457)
                    )
                    // Disabled before the network check so a second tap cannot start another ad
                    // load.
                    usePanel!!.setEnabled(false)

                    // Gets ConnectivityManager by a decoded service name. activeNetworkInfo is
                    // null with no network, and isConnected is false while a network is still
                    // connecting.
                    val cm =
                        getApplicationContext()
                            .getSystemService(decodeString(375, 387, -32661)) as ConnectivityManager

                    val networkInfo = cm.activeNetworkInfo
                    // With no connection, a toast is shown and the panel is enabled again so the
                    // user can retry.
                    if (networkInfo == null || !networkInfo.isConnected()) {
                        Toast.makeText(
                            getApplicationContext(),
                            decodeString(387, 393, -32397),
                            Toast.LENGTH_SHORT
                        ).show()
                        usePanel!!.setEnabled(true)
                    } else {
                        // Passes this activity, a decoded string, an empty string, 1 and a
                        // RewardAdListener bound to this activity. If getInstance returns null,
                        // nothing is loaded.
                        val rewardAd = Reward_API_TT.getInstance()
                        if (rewardAd != null) {
                            rewardAd.LoadTTReward(
                                this, decodeString(393, 402, -25900), "", 1, RewardAdListener(
                                    this
                                )
                            )
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Paired with onResume so the analytics library sees each span in which this screen is in
     * front.
     */
    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

    override//用于统计
    /**
     * Reports the resume to the analytics library after the base class has resumed.
     */
    fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }

    /**
     * Holds this class's string table and decoder. The three public functions give other classes
     * the same intent keys, switch key and theme names that onCreate and init use.
     */
    companion object {
        /** The extra keys onCreate reads: the theme name, then whether it is unlocked. */
        @JvmStatic fun themeExtraKeys() = arrayOf(decodeString(418, 423, 27966), decodeString(423, 428, 27873))

        /** The remote switch that decides whether locked themes need the rewarded video. */
        @JvmStatic fun rewardSwitchKey() = decodeString(428, 437, 28850)

        /** The ten theme names init compares with, in the order of its branches. */
        @JvmStatic fun themeNames() = arrayOf(decodeString(6, 19, 17714), decodeString(21, 32, 25899),
            decodeString(32, 44, 17942), decodeString(44, 56, 16616), decodeString(56, 67, 18141),
            decodeString(67, 79, 32463), decodeString(79, 94, 31206), decodeString(94, 109, 29667),
            decodeString(109, 119, 29722), decodeString(119, 134, 16695))

        /**
         * Callers read it in back-to-back ranges covering indices 0 to 437, each range with its
         * own key. Some ranges are read in several places, such as 19 to 21 for the country test
         * and 293 to 339 for the FloatButton action in onClick.
         */
        private val encodedStrings = shortArrayOf(
            31484,
            31466,
            31468,
            31467,
            31472,
            31474,
            17734,
            17754,
            17751,
            17759,
            17751,
            17773,
            17750,
            17751,
            17748,
            17747,
            17735,
            17758,
            17734,
            28209,
            28220,
            25951,
            25923,
            25934,
            25926,
            25934,
            25972,
            25948,
            25923,
            25922,
            25951,
            25934,
            18018,
            18046,
            18035,
            18043,
            18035,
            17993,
            18021,
            18017,
            18035,
            18035,
            18018,
            18021,
            16540,
            16512,
            16525,
            16517,
            16525,
            16567,
            16523,
            16516,
            16519,
            16542,
            16525,
            16538,
            18089,
            18101,
            18104,
            18096,
            18104,
            18050,
            18097,
            18104,
            18096,
            18098,
            18099,
            32443,
            32423,
            32426,
            32418,
            32426,
            32400,
            32447,
            32419,
            32430,
            32417,
            32426,
            32443,
            31122,
            31118,
            31107,
            31115,
            31107,
            31161,
            31119,
            31109,
            31107,
            31161,
            31109,
            31124,
            31107,
            31111,
            31115,
            29591,
            29579,
            29574,
            29582,
            29574,
            29628,
            29568,
            29579,
            29585,
            29578,
            29584,
            29591,
            29582,
            29570,
            29584,
            29806,
            29810,
            29823,
            29815,
            29823,
            29765,
            29821,
            29811,
            29800,
            29814,
            16707,
            16735,
            16722,
            16730,
            16722,
            16744,
            16730,
            16722,
            16707,
            16722,
            16728,
            16709,
            16734,
            16707,
            16722,
            -27148,
            -27163,
            -27144,
            -27161,
            -27161,
            -27150,
            -27149,
            -28230,
            -28256,
            -28255,
            -28251,
            -28256,
            -28255,
            -31797,
            -31783,
            -31782,
            -31793,
            -31799,
            -31778,
            -31755,
            -31790,
            -24853,
            -24839,
            -24838,
            -24849,
            -24855,
            -24834,
            -24875,
            -24845,
            -23822,
            -23836,
            -23838,
            -23835,
            -23810,
            -23812,
            -25877,
            -25873,
            -25859,
            -25865,
            -25891,
            -25887,
            -25880,
            -25862,
            -25915,
            -25877,
            -25865,
            -25952,
            -25881,
            -25888,
            -25862,
            -25877,
            -25888,
            -25862,
            -25952,
            -25873,
            -25875,
            -25862,
            -25881,
            -25887,
            -25888,
            -25952,
            -25907,
            -25914,
            -25905,
            -25911,
            -25909,
            -25903,
            -25912,
            -25918,
            -25919,
            -25905,
            -25894,
            -25903,
            -25908,
            -25911,
            -25903,
            -25890,
            -25892,
            -25909,
            -25891,
            -25891,
            -23641,
            -23645,
            -23631,
            -23621,
            -23663,
            -23635,
            -23644,
            -23626,
            -23671,
            -23641,
            -23621,
            -23572,
            -23637,
            -23636,
            -23626,
            -23641,
            -23636,
            -23626,
            -23572,
            -23645,
            -23647,
            -23626,
            -23637,
            -23635,
            -23636,
            -23572,
            -23647,
            -23625,
            -23631,
            -23626,
            -23635,
            -23633,
            -23676,
            -23634,
            -23635,
            -23645,
            -23626,
            -31533,
            -31548,
            -31548,
            -31527,
            -31548,
            -32379,
            -32370,
            -32371,
            -32384,
            -32381,
            -32370,
            -32323,
            -32383,
            -32371,
            -32372,
            -32380,
            -32373,
            -32379,
            -17816,
            -17821,
            -17807,
            -17831,
            -17802,
            -17817,
            -17816,
            -17821,
            -17814,
            -17831,
            -17816,
            -17817,
            -17813,
            -17821,
            -17156,
            -17184,
            -17171,
            -17179,
            -17171,
            -17193,
            -17155,
            -17157,
            -17171,
            -25331,
            -25335,
            -25317,
            -25327,
            -25285,
            -25337,
            -25330,
            -25316,
            -25309,
            -25331,
            -25327,
            -25274,
            -25343,
            -25338,
            -25316,
            -25331,
            -25338,
            -25316,
            -25274,
            -25335,
            -25333,
            -25316,
            -25343,
            -25337,
            -25338,
            -25274,
            -25301,
            -25312,
            -25303,
            -25297,
            -25299,
            -25289,
            -25298,
            -25308,
            -25305,
            -25303,
            -25284,
            -25289,
            -25302,
            -25297,
            -25289,
            -25288,
            -25286,
            -25299,
            -25285,
            -25285,
            -16716,
            -16734,
            -16732,
            -16733,
            -16712,
            -16710,
            -31376,
            -31382,
            -31415,
            -31368,
            -31392,
            -32441,
            -32443,
            -32430,
            -32447,
            -32418,
            -32430,
            -32448,
            -32408,
            -32448,
            -32426,
            -32445,
            -32428,
            -32417,
            -32408,
            -32447,
            -32418,
            -32429,
            -32430,
            -32424,
            -32408,
            -32428,
            -32421,
            -32418,
            -32428,
            -32420,
            -32760,
            -32764,
            -32763,
            -32763,
            -32754,
            -32760,
            -32737,
            -32766,
            -32739,
            -32766,
            -32737,
            -32750,
            -4654,
            -6534,
            -478,
            -81,
            3757,
            -7466,
            -25875,
            -25888,
            -25887,
            -25875,
            -25875,
            -25887,
            -25875,
            -25876,
            -25875,
            26205,
            26207,
            26184,
            26203,
            26180,
            26184,
            26202,
            26226,
            26205,
            26178,
            26205,
            26226,
            26206,
            26181,
            26178,
            26202,
            27978,
            27990,
            27995,
            27987,
            27995,
            27784,
            27794,
            27825,
            27776,
            27800,
            28883,
            28886,
            28909,
            28864,
            28887,
            28869,
            28883,
            28864,
            28886
        )

        /**
         * Same decoding as the listener's copy, but over this table. Although it is private to the
         * companion, ThemeActivity's own methods can reach it, which is how init and onClick call
         * it without a qualifier.
         */
        private fun decodeString(start: Int, end: Int, key: Int): String {
            val cs = CharArray(end - start)
            for (i in 0 until end - start) {
                cs[i] = (encodedStrings[start + i].toInt() xor key).toChar()
            }
            return String(cs)
        }
    }
}
