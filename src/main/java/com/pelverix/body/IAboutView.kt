/*
 * Builds an about screen as a LinearLayout. Both constructors store the inflater and context, then
 * run initViews, which inflates one layout, binds its children into the lateinit fields and adds
 * the inflated tree to this view. Literal text such as package names, preference names, keys,
 * intent actions and messages is kept in short tables and turned into strings by decrypt, with
 * each call site giving a start index, end index and key. A contact row launches an intent
 * carrying app and device details, and two rows open the privacy and agreement activities. Sound
 * and shock switches appear only for certain package names; each reads a SharedPreferences boolean
 * to pick its icon and flips it on click, reporting the change through UMPostUtils.
 */
package com.pelverix.body

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.dotools.dtcommon.privacy.AgreementActivity
import com.dotools.dtcommon.privacy.PrivacyPolicyActivity
import com.dotools.umlibrary.UMPostUtils

import app.popup.ManifestMetaReader

import java.lang.reflect.InvocationTargetException

import app.util.EditorCompat

/**
 * Open so it can be subclassed; all view setup runs inside the constructors, so the bound views
 * exist once the superclass constructor returns.
 */
open class IAboutView : LinearLayout {
    /**
     * Default table for decrypt. Its ranges serve as package names (0–20, 34–56, 56–82, 97–120), a
     * preferences file name (20–34), the sound and shock keys (82–97, 120–135) and the separator
     * in infoText (135–137).
     */
    private val encryptedChars = shortArrayOf(8950, 8954, 8952, 8891, 8956, 8951, 8954, 8941, 8891, 8950, 8948, 8953, 8950, 8928, 8953, 8948, 8929, 8954, 8935, 8934, 6090, 6081, 6106, 6081, 6081, 6082, 6109, 6129, 6093, 6081, 6080, 6088, 6087, 6089, 5109, 5113, 5115, 5048, 5094, 5113, 5109, 5117, 5107, 5090, 5048, 5109, 5111, 5114, 5109, 5091, 5114, 5111, 5090, 5113, 5092, 5093, 3829, 3833, 3835, 3768, 3839, 3828, 3833, 3822, 3768, 3829, 3831, 3834, 3829, 3811, 3834, 3831, 3810, 3833, 3812, 3813, 3768, 3813, 3814, 3834, 3839, 3810, 1281, 1283, 1294, 1281, 1303, 1294, 1283, 1302, 1293, 1296, 1297, 1293, 1303, 1292, 1286, 4793, 4789, 4791, 4852, 4776, 4799, 4795, 4798, 4787, 4790, 4771, 4852, 4793, 4795, 4790, 4793, 4783, 4790, 4795, 4782, 4789, 4776, 4777, 253, 255, 242, 253, 235, 242, 255, 234, 241, 236, 237, 246, 241, 253, 245, 8171, 8171)

    /**
     * Table for the contact row: 3–31 intent action, 31–38 and 38–57 data URI pieces, 57–62 body
     * prefix, 62–64 separator, 64–92 extra key, 92–112 toast text.
     */
    private val contactChars = shortArrayOf(-17738, -17747, -17759, -28679, -28682, -28676, -28694, -28681, -28687, -28676, -28746, -28687, -28682, -28692, -28675, -28682, -28692, -28746, -28679, -28677, -28692, -28687, -28681, -28682, -28746, -28725, -28707, -28714, -28708, -28724, -28713, -27977, -27973, -27981, -27978, -27986, -27979, -27936, -31226, -31227, -31227, -31228, -31230, -31231, -31229, -31221, -31146, -31146, -31146, -31200, -31151, -31150, -31146, -31154, -31229, -31217, -31219, -9370, 13224, -5724, 9185, -17837, -26258, -26262, -28142, -28131, -28137, -28159, -28132, -28134, -28137, -28067, -28134, -28131, -28153, -28138, -28131, -28153, -28067, -28138, -28149, -28153, -28159, -28142, -28067, -28128, -28122, -28111, -28103, -28106, -28112, -28121, -3157, -2342, -8243, -2358, -13719, 6437, 334, -5551, -28255, -28240, -28240, 28385, 6679, -16216, -15408, -12318, -14630, -8243, -8213, 7837)

    /**
     * Table for the sound switch handler: 0–14 preferences name, 14–29 key, 29–44 and 60–74 event
     * ids, 44–60 broadcast action.
     */
    private val soundChars = shortArrayOf(-30914, -30923, -30930, -30923, -30923, -30922, -30935, -30971, -30919, -30923, -30924, -30916, -30925, -30915, -30731, -30729, -30726, -30731, -30749, -30726, -30729, -30750, -30727, -30748, -30747, -30727, -30749, -30728, -30734, -25261, -25236, -25241, -25225, -25244, -25231, -25236, -25238, -25237, -25254, -25242, -25239, -25238, -25226, -25248, -24797, -24831, -24820, -24829, -24811, -24820, -24831, -24812, -24817, -24814, -24799, -24829, -24812, -24823, -24817, -24818, -31088, -31089, -31100, -31084, -31097, -31086, -31089, -31095, -31096, -31047, -31095, -31082, -31101, -31096)

    /**
     * Table for the shock switch handler: 0–14 preferences name, 14–29 key, 29–41 and 41–52 event
     * ids.
     */
    private val shockChars = shortArrayOf(-29804, -29793, -29820, -29793, -29793, -29796, -29821, -29777, -29805, -29793, -29794, -29802, -29799, -29801, -28800, -28798, -28785, -28800, -28778, -28785, -28798, -28777, -28788, -28783, -28784, -28789, -28788, -28800, -28792, -28051, -28047, -28053, -28048, -28038, -28051, -28095, -28035, -28046, -28047, -28051, -28037, -25624, -25612, -25618, -25611, -25601, -25624, -25660, -25612, -25621, -25602, -25611)

    // Decodes an XOR-obfuscated string from the given table.
    private fun decrypt(start: Int, end: Int, key: Int, table: ShortArray = encryptedChars): String {
        // The range is start inclusive and end exclusive, so end equal to start yields an empty
        // string. End below start throws NegativeArraySizeException, and end past the table size
        // throws ArrayIndexOutOfBoundsException.
        val chars = CharArray(end - start)
        for (index in 0 until end - start) {
            // toInt sign-extends the short and toChar keeps only the low 16 bits, so negative
            // entries and keys work: entry -2 with key -1 gives char 1, and entry 5 with key 3
            // gives char 6.
            chars[index] = (table[start + index].toInt() xor key).toChar()
        }
        return String(chars)
    }

    /**
     * Exposed as a plain Java field. Assigned in both constructors before initViews, which reads
     * it.
     */
    @JvmField
    val inflater: LayoutInflater
    @JvmField
    val context: Context

    /**
     * Every lateinit field below is assigned inside initViews during construction; reading one
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var nameText: TextView
    lateinit var icpText: TextView

    lateinit var iconImage: ImageView
    lateinit var privacyLayout: RelativeLayout
    lateinit var agreementLayout: RelativeLayout

    lateinit var icpLayout: RelativeLayout

    lateinit var versionLabel: TextView

    lateinit var infoText: TextView

    lateinit var packageManager: PackageManager

    lateinit var appInfo: ApplicationInfo

    lateinit var contactLayout: LinearLayout
    lateinit var soundSwitchLayout: RelativeLayout
    lateinit var shockSwitchLayout: RelativeLayout

    lateinit var soundImage: ImageView
    lateinit var shockImage: ImageView

    lateinit var appWallImage: ImageView


    /**
     * Order matters: inflater and context must be set before initViews, because it uses both
     * immediately.
     */
    constructor(context: Context) : super(context) {
        this.inflater = LayoutInflater.from(context)
        this.context = context
        initViews()
    }

    private fun initViews() {

        packageManager = context.packageManager
        appInfo = context.applicationInfo
        // With a null root, the layout's own root layout params are not applied. The tree is later
        // attached by addView with default LinearLayout params.
        val view = inflater.inflate(R.layout.ido_about_more, null)
        privacyLayout = view.findViewById<View>(R.id.more_privacy_ry) as RelativeLayout
        agreementLayout = view.findViewById<View>(R.id.more_agreement_ry) as RelativeLayout
        nameText = view.findViewById<View>(R.id.more_name) as TextView
        iconImage = view.findViewById<View>(R.id.more_icon) as ImageView
        versionLabel = view.findViewById<View>(R.id.more_info_about_name) as TextView
        infoText = view.findViewById<View>(R.id.more_info_about_info_text) as TextView
        contactLayout = view.findViewById<View>(R.id.contact_Layout) as LinearLayout
        appWallImage = view.findViewById<View>(R.id.img_appwall) as ImageView
        icpLayout = view.findViewById<View>(R.id.icp_layout) as RelativeLayout
        icpText = view.findViewById<View>(R.id.icp_txt) as TextView
        soundSwitchLayout =
            view.findViewById<View>(R.id.sound_switch_layout) as RelativeLayout
        soundImage = view.findViewById<View>(R.id.sound_img) as ImageView
        shockSwitchLayout =
            view.findViewById<View>(R.id.shock_switch_layout) as RelativeLayout
        shockImage = view.findViewById<View>(R.id.shock_img) as ImageView
        // Builds a fresh intent on every click, so version and device details are read at click
        // time.
        contactLayout.setOnClickListener {
            val emailIntent = Intent(decrypt(3, 31, -28776, contactChars))
            // The data URI is the concatenation of two decoded segments.
            emailIntent.data = Uri.parse(decrypt(31, 38, -27942, contactChars) + decrypt(38, 57, -31136, contactChars))
            val contentSb = StringBuilder().append(decrypt(57, 62, -17815, contactChars))
            contentSb.append(context.packageManager.getApplicationLabel(context.applicationInfo))
            contentSb.append('(')
            // Stays 0 when the package lookup fails, so the body still forms.
            var versionCode = 0
            try {
                val pi = context.packageManager.getPackageInfo(context.packageName, 0)
                versionCode = pi.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // Body example: with app label Foo, versionCode 12, model Pixel and release 13, the
            // text reads prefix, Foo(12, separator, Pixel(13).
            contentSb.append(versionCode)
            contentSb.append(decrypt(62, 64, -26297, contactChars)).append(Build.MODEL).append('(')
            contentSb.append(Build.VERSION.RELEASE).append(')')
            emailIntent.putExtra(decrypt(64, 92, -28045, contactChars), contentSb.toString())
            // Needed because context may be a non-Activity context, and starting an activity from
            // one requires a new task.
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // A null result means no activity handles the intent. Showing a toast avoids the
            // ActivityNotFoundException that startActivity would throw.
            if (emailIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(emailIntent)
            } else {
                Toast.makeText(context, decrypt(92, 112, -28192, contactChars), Toast.LENGTH_SHORT).show()
            }
        }
        // The sound switch is shown only when the package name equals one of three decoded names.
        // Otherwise it is hidden and no click listener is attached.
        if (context.packageName != decrypt(0, 20, 8853) && context.packageName != decrypt(
                56,
                82,
                3734
            ) && context.packageName != decrypt(34, 56, 5014)
        ) {
            soundSwitchLayout.visibility = View.GONE
        } else {
            soundSwitchLayout.visibility = View.VISIBLE
            val soundSharedPreferences =
                context.getSharedPreferences(decrypt(20, 34, 6062), Context.MODE_PRIVATE)
            // The initial state defaults to false when the key is absent. When the state is off,
            // the icon keeps whatever drawable the layout gives it. This read uses names decoded
            // from encryptedChars, while the click handler reads and writes names decoded from
            // soundChars.
            val soundIsOpen = soundSharedPreferences.getBoolean(decrypt(82, 97, 1378), false)
            if (soundIsOpen) {
                soundImage.setImageDrawable(context.resources.getDrawable(R.drawable.switchopen_bg))
            }
            soundImage?.setOnClickListener {
                // The current state is read fresh on each click, so the toggle follows the stored
                // value rather than the icon.
                if (context.getSharedPreferences(decrypt(0, 14, -30886, soundChars), Context.MODE_PRIVATE).getBoolean(
                        decrypt(14, 29, -30826, soundChars),
                        false
                    )
                ) {
                    // Turning off: log the event, store false, then show the closed icon.
                    UMPostUtils.onEvent(context.applicationContext, decrypt(29, 44, -25339, soundChars))
                    val editor = context.getSharedPreferences(
                        decrypt(0, 14, -30886, soundChars),
                        Context.MODE_PRIVATE
                    ).edit().putBoolean(decrypt(14, 29, -30826, soundChars), false)
                    // Prefer the reflected apply method when available, otherwise commit synchronously.
                    val applyMethod = EditorCompat.commitMethod
                    // applied stays false if no method is available or the invocation throws
                    // either caught exception. commit then writes synchronously on the UI thread.
                    var applied = false
                    if (applyMethod != null) {
                        try {
                            applyMethod.invoke(editor)
                            applied = true
                        } catch (e: IllegalAccessException) {
                        } catch (e: InvocationTargetException) {
                        }
                    }
                    if (!applied) {
                        editor.commit()
                    }
                    soundImage.setImageDrawable(context.resources.getDrawable(R.drawable.switchclose_bg))
                } else {
                    // Turning on: the broadcast is sent before the event is logged and true is
                    // stored.
                    val startIntent = Intent()
                    startIntent.action = decrypt(44, 60, -24736, soundChars)
                    context.sendBroadcast(startIntent)

                    UMPostUtils.onEvent(context.applicationContext, decrypt(60, 74, -31002, soundChars))
                    val editor = context.getSharedPreferences(
                        decrypt(0, 14, -30886, soundChars),
                        Context.MODE_PRIVATE
                    ).edit().putBoolean(decrypt(14, 29, -30826, soundChars), true)
                    val applyMethod = EditorCompat.commitMethod
                    var applied = false
                    if (applyMethod != null) {
                        try {
                            applyMethod.invoke(editor)
                            applied = true
                        } catch (e: IllegalAccessException) {
                        } catch (e: InvocationTargetException) {
                        }
                    }
                    if (!applied) {
                        editor.commit()
                    }
                    soundImage.setImageDrawable(context.resources.getDrawable(R.drawable.switchopen_bg))
                }
            }
        }
        // The shock switch is shown for the same three package names plus a fourth, so some
        // packages can get shock without sound.
        if (context.packageName != decrypt(0, 20, 8853) && context.packageName != decrypt(
                56,
                82,
                3734
            ) && context.packageName != decrypt(34, 56, 5014) && context.packageName != decrypt(
                97,
                120,
                4826
            )
        ) {
            shockSwitchLayout.visibility = View.GONE
        } else {
            shockSwitchLayout.visibility = View.VISIBLE
            //振动开关
            val shockSharedPreferences =
                context.getSharedPreferences(decrypt(20, 34, 6062), Context.MODE_PRIVATE)
            // Defaults to true, so a missing key shows the switch as open, unlike the sound
            // switch.
            val shockIsOpen = shockSharedPreferences.getBoolean(decrypt(120, 135, 158), true)
            if (shockIsOpen) {
                shockImage.setImageDrawable(context.resources.getDrawable(R.drawable.switchopen_bg))
            }
            shockImage?.setOnClickListener {
                // The handler also defaults to true, which keeps the first click consistent with
                // the initial icon: it turns shock off.
                if (context.getSharedPreferences(decrypt(0, 14, -29712, shockChars), Context.MODE_PRIVATE).getBoolean(
                        decrypt(14, 29, -28701, shockChars),
                        true
                    )
                ) {
                    // Turning off: log the event, store false, then show the closed icon, using
                    // the same write fallback as the sound switch.
                    UMPostUtils.onEvent(context.applicationContext, decrypt(29, 41, -28130, shockChars))
                    val editor = context.getSharedPreferences(
                        decrypt(0, 14, -29712, shockChars),
                        Context.MODE_PRIVATE
                    ).edit().putBoolean(decrypt(14, 29, -28701, shockChars), false)
                    val applyMethod = EditorCompat.commitMethod
                    var applied = false
                    if (applyMethod != null) {
                        try {
                            applyMethod.invoke(editor)
                            applied = true
                        } catch (e: IllegalAccessException) {
                        } catch (e: InvocationTargetException) {
                        }
                    }
                    if (!applied) {
                        editor.commit()
                    }
                    shockImage.setImageDrawable(context.resources.getDrawable(R.drawable.switchclose_bg))
                } else {

                    // Turning on sends no broadcast, unlike the sound switch; it only logs the
                    // event, stores true and swaps the icon.
                    UMPostUtils.onEvent(context.applicationContext, decrypt(41, 52, -25701, shockChars))
                    val editor = context.getSharedPreferences(
                        decrypt(0, 14, -29712, shockChars),
                        Context.MODE_PRIVATE
                    ).edit().putBoolean(decrypt(14, 29, -28701, shockChars), true)
                    val applyMethod = EditorCompat.commitMethod
                    var applied = false
                    if (applyMethod != null) {
                        try {
                            applyMethod.invoke(editor)
                            applied = true
                        } catch (e: IllegalAccessException) {
                        } catch (e: InvocationTargetException) {
                        }
                    }
                    if (!applied) {
                        editor.commit()
                    }
                    shockImage.setImageDrawable(context.resources.getDrawable(R.drawable.switchopen_bg))
                }
            }
        }
        // Opens the privacy policy activity with the stored context.
        privacyLayout.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    PrivacyPolicyActivity::class.java
                )
            )
        }
        // Opens the agreement activity with the stored context.
        agreementLayout.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    AgreementActivity::class.java
                )
            )
        }
        // Shows the installed app's label from the package manager, not a fixed string.
        nameText.text = packageManager.getApplicationLabel(appInfo)
        // infoText is versionName, then a decoded separator, then
        // ManifestMetaReader.readMetaValue(context). If the package lookup throws, the version
        // part stays empty.
        infoText.text = StringBuilder().append(kotlin.run {
            var verName: String? = ""
            try {
                verName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: Exception) {

            }
            verName
        }).append(decrypt(135, 137, 8139)).append(ManifestMetaReader.readMetaValue(context)).toString()

        // The app icon is set as the background, not as the image source. An icon id of 0 clears
        // the background.
        iconImage.setBackgroundResource(appInfo.icon)
        versionLabel.setText(R.string.ido_versionname)
        // Attaches the inflated tree, so everything bound above becomes visible inside this
        // layout.
        addView(view)
    }


    /**
     * Constructor used for XML inflation. It runs the same steps in the same order as the
     * single-argument one, and the attributes only reach the superclass.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.inflater = LayoutInflater.from(context)
        this.context = context
        initViews()
    }
}
