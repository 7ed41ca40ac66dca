/*
 * A mutable settings bag that the splash screen fills before the controller reads it. The computed
 * properties only rename or invert fields, so adEnabled is false exactly when skippable is true.
 */
package splash

import android.content.Context
import android.view.ViewGroup
import app.switchmodel.AdPlatform
import com.calralix.easysoftkey.activity.SplashActivity

/**
 * The splash settings the splash screen fills in, read by SplashController. The second ad
 * network's placement is placementId and the first's is adCode; a skippable splash only counts
 * down countdownSeconds with a skip button instead of loading ads.
 */
class SplashHost(private val splashActivity: SplashActivity) {
    var container: ViewGroup? = null
    var placementId: String = ""
    var adCode: String = ""
    var countdownSeconds = 0
    var skippable = false
    var listener: SplashListener? = null
    val vipEnabled = false
    /**
     * Every AdPlatform constant, in declaration order.
     */
    val platforms: List<AdPlatform> = AdPlatform.values().toList()
    val adEnabled: Boolean get() = !skippable
    val skipDelay: Int get() = countdownSeconds
    val ttPlacementId: String get() = adCode
    val txPlacementId: String get() = placementId

    /**
     * Returns the SplashActivity itself as the context.
     */
    fun getContext(): Context = splashActivity
}
