/*
 * Sets up the process at launch. On Android 10 and later it points HeadFragment's image path into
 * the shared Documents folder. It registers a ProcessLifecycleObserver along with activity
 * callbacks that keep the observer's currentActivity up to date, and it pre-initialises
 * UMPostUtils with the manifest channel. initSdks runs at once only when
 * PrefsStore.isFeatureEnabled is false; otherwise it waits for onPolicyGranted. initSdks starts
 * the analytics and ad SDKs, posts a form request whose reply goes to SwitchResponseCallback with
 * the shared SwitchModelManager, and starts the FloatButton service. Most built-in strings come
 * from decode over the companion's ENCODED table.
 */
package com.calralix.easysoftkey

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Environment
import android.util.Log

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex

import api.API_TX_Manager

import com.dotools.toutiaolibrary.TTManagerHolder
import com.dotools.umlibrary.UMPostUtils
import com.calralix.easysoftkey.fragment.HeadFragment
import com.calralix.easysoftkey.view.FloatButton

import app.popup.ManifestMetaReader
import common.TokenUtil

import app.switchmodel.SwitchResponseCallback
import app.switchmodel.SwitchModelManager

import app.util.PrefsStore

import java.io.File
import java.io.UnsupportedEncodingException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

class EskApp : Application() {

    /**
     * MultiDex.install runs right after super.attachBaseContext and before onCreate, so classes in
     * secondary dex files can load before any other app code needs them.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    /**
     * Pins fontScale to 1.0 on every lookup. At a system font scale of 1.3, the configuration is
     * reset and pushed back through updateConfiguration, so sp sizes render as if the scale were
     * 1.0. At 1.0 the resources pass through untouched.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        if (resources != null && resources.configuration.fontScale != 1.0f) {
            val configuration = resources.configuration
            configuration.fontScale = 1.0f
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    /**
     * Set in onCreate before the activity callbacks are registered, because those callbacks write
     * into it.
     */
    lateinit var lifecycleObserver: ProcessLifecycleObserver

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // <---安卓10 及以上使用文档目录
            // Below Android 10 the image path keeps whatever HeadFragment already holds. Here it
            // becomes the public Documents folder plus a 6-character decoded folder name.
            HeadFragment.imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath + File.separator + decode(228, 234, 31289)
        }

        lifecycleObserver = ProcessLifecycleObserver(this)
        // 注册生命周期观察者
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

        // 监听 Activity 生命周期
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStarted(activity: Activity) {

            }

            // Both the created and resumed callbacks record the name, so the observer has the
            // newest activity even before it reaches resume. localClassName is the class name
            // relative to the app package.
            override fun onActivityResumed(activity: Activity) {
                // 设置当前前台的 Activity
                lifecycleObserver.currentActivity = activity.localClassName
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: android.os.Bundle?) {
                lifecycleObserver.currentActivity = activity.localClassName
            }

            override fun onActivityDestroyed(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: android.os.Bundle) {}

            override fun onActivityStopped(activity: Activity) {

            }
        })

        // Pre-initialisation runs on every launch, before any consent check, with a 24-character
        // decoded key and the manifest channel. The full UMPostUtils.init waits for initSdks.
        UMPostUtils.preInit(this, decode(234, 258, 27396), ManifestMetaReader.readMetaValue(this))

        // When this flag is set, SDK start is deferred until onPolicyGranted calls initSdks.
        if (!PrefsStore.isFeatureEnabled(this)) {
            initSdks()
        }
    }

    /** Called once the privacy terms are agreed to: the SDK start the first run skipped. */
    fun onPolicyGranted() = initSdks()

    /**
     * Can run from onCreate or later from onPolicyGranted, and each call sends a fresh switch
     * request. Steps run in order: SDKs first, then the request, then the float service.
     */
    fun initSdks() {
        // 使用UMPostUtils初始化友盟统计
        UMPostUtils.init(this)
        UMPostUtils.setDebugLog(false)
        // 初始化穿山甲广告SDK
        TTManagerHolder.doInit(applicationContext, decode(0, 7, 1611), false, false, false, false, false, false)
        // getInstance is checked for null first, so a missing instance skips this SDK instead of
        // throwing.
        if (API_TX_Manager.getInstance() != null) {
            API_TX_Manager.getInstance().init(applicationContext, decode(7, 17, 3157))
        }

        // 获取开关配置单例
        if (SwitchModelManager.instance == null) {
            // Double-checked creation that locks on the class object, the same lock
            // ProcessLifecycleObserver.onStart uses, so both paths share one instance.
            synchronized(SwitchModelManager::class.java) {
                if (SwitchModelManager.instance == null) {
                    SwitchModelManager.instance = SwitchModelManager()
                }
            }
        }

        val switchModelManager = SwitchModelManager.instance!!
        // Stays 0 when the package lookup fails, and the request is still sent with version 0.
        var versionCode = 0
        try {
            val packageInfo = packageManager.getPackageInfo(getPackageName(), 0)
            versionCode = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        val channel = ManifestMetaReader.readMetaValue(this)
        val requestKey = decode(17, 33, 1629)
        val tag = decode(33, 44, 4941)
        // A run may point the request at another server with this system property; the tests
        // point it at this machine.
        val urlPrefix = System.getProperty("switchConfigUrl") ?: decode(44, 125, 6032)
        val packageNameKey = decode(125, 136, 6074)
        val channelKey = decode(136, 143, 3192)
        try {
            val builder = OkHttpClient.Builder()
            val unit = TimeUnit.SECONDS
            builder.readTimeout(60L, unit).connectTimeout(60L, unit).writeTimeout(60L, unit)
            // In seconds, not milliseconds. The same value feeds TokenUtil.fromTime and the time
            // field, so token and time always match each other.
            val time = System.currentTimeMillis() / 1000
            val token = TokenUtil.fromTime(time)
            val body = FormBody.Builder()
                .add(decode(143, 148, 2356), requestKey)
                .add(decode(148, 155, 1507), token)
                .add(decode(159, 166, 6407), time.toString())
                .add(channelKey, channel)
                .add(packageNameKey, packageName)
                .add(decode(166, 173, 7129), versionCode.toString())
                .build()
            // The URL is the prefix with the current milliseconds appended, e.g. prefix plus
            // 1234567890123, so every request URL differs.
            val request = Request.Builder()
                .url(urlPrefix + System.currentTimeMillis())
                .post(body)
                .build()
            val client = builder.build()
            val call: Call? = client.newCall(request)
            // enqueue runs the call on OkHttp's dispatcher threads. The reply reaches
            // SwitchResponseCallback later, so switchModelManager may still lack fresh data when
            // initSdks returns.
            call?.enqueue(SwitchResponseCallback(switchModelManager, this)) //回调
        } catch (e: UnsupportedEncodingException) {
            // Caught before the general case so encoding failures get their own message prefix.
            // Both paths report through SwitchModelManager.reportEvent and log under the decoded
            // tag.
            val errorMessage = decode(191, 228, 2971) + e.message
            SwitchModelManager.reportEvent(this, errorMessage)
            e.printStackTrace()
            Log.e(tag, errorMessage)
        } catch (e: Exception) {
            // Any other failure while building or enqueuing the request ends here, and the request
            // is not retried.
            val errorMessage = decode(173, 191, 8395) + e.message
            SwitchModelManager.reportEvent(this, errorMessage)
            e.printStackTrace()
            Log.e(tag, errorMessage)
        }

        // 启动悬浮按钮服务
        if (!FloatButton.running) {
            try {
                // FloatButton.running guards against a second start. startService can throw, for
                // example when the platform refuses a start from the background; the exception is
                // only printed.
                startService(Intent(applicationContext, FloatButton::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only defers to super; the platform does not call onTerminate on production devices.
     */
    override fun onTerminate() {
        super.onTerminate()
    }

    companion object {
        /**
         * JvmField exposes this as a plain static field to Java callers.
         */
        @JvmField
        var mainActivityResumed: Boolean = false

        /**
         * Character codes for every decode call in this class. Each call names its own half-open
         * index range and key, so the ranges must stay in step with this table.
         */
        private val ENCODED = shortArrayOf(1662, 1659, 1663, 1650, 1662, 1657, 1651, 3172, 3172, 3173, 3169, 3170, 3174, 3181,
            3174, 3169, 3168, 1645, 1572, 1595, 1586, 1543, 1582, 1563, 1559, 1559, 1590, 1642, 1549, 1592, 1563, 1578,
            1543, 4894, 4922, 4900, 4921, 4910, 4901, 4864, 4898, 4905, 4904, 4897, 6136, 6116, 6116, 6112, 6115, 6058,
            6079, 6079, 6115, 6131, 6114, 6133, 6133, 6142, 6078, 6129, 6112, 6137, 6078, 6136, 6129, 6143, 6115, 6143,
            6117, 6049, 6050, 6051, 6078, 6131, 6143, 6141, 6058, 6049, 6048, 6048, 6048, 6048, 6079, 6083, 6117, 6112,
            6112, 6143, 6114, 6116, 6083, 6133, 6114, 6118, 6137, 6131, 6133, 6079, 6103, 6133, 6116, 6085, 6142, 6137,
            6143, 6142, 6097, 6132, 6118, 6133, 6114, 6116, 6137, 6115, 6133, 6141, 6133, 6142, 6116, 6063, 6116, 6137,
            6141, 6133, 6061, 6090, 6107, 6105, 6097, 6107, 6109, 6111, 6132, 6107, 6103, 6111, 3099, 3088, 3097, 3094,
            3094, 3101, 3092, 2389, 2372, 2372, 2429, 2384, 1410, 1427, 1427, 1456, 1418, 1412, 1421, 34, 56, 54, 63,
            6502, 6519, 6519, 6483, 6510, 6506, 6498, 7087, 7100, 7083, 7082, 7088, 7094, 7095, 8354, 8357, 8354, 8383,
            8419, 8418, 8427, 8334, 8371, 8360, 8366, 8379, 8383, 8354, 8356, 8357, 8433, 8427, 3058, 3061, 3058, 3055,
            2995, 2994, 3003, 3022, 3061, 3048, 3054, 3051, 3051, 3060, 3049, 3055, 3070, 3071, 3038, 3061, 3064, 3060,
            3071, 3058, 3061, 3068, 3038, 3043, 3064, 3070, 3051, 3055, 3058, 3060, 3061, 2977, 3003, 31322, 31308,
            31306, 31309, 31318, 31316, 27441, 27441, 27453, 27444, 27493, 27488, 27440, 27445, 27442, 27443, 27489,
            27441, 27452, 27489, 27442, 27495, 27495, 27490, 27444, 27444, 27444, 27441, 27445, 27443)

        // 解码内置字符串：[start, end) 区间逐个异或 key
        private fun decode(start: Int, end: Int, key: Int): String {
            // The output is end minus start characters long, so decode(0, 7, …) yields 7. A range
            // past the table's end throws ArrayIndexOutOfBoundsException.
            val chars = CharArray(end - start)
            for (index in 0 until end - start) {
                chars[index] = (ENCODED[start + index].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }
}
