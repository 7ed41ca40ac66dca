/*
 * Any tap sets dismissed before handling actionSkipAd, so handleAction already sees the splash as
 * dismissed.
 */
package splash

import android.view.View

/**
 * Skip (kind 1) and no-ads (kind 0) taps on the splash: both end the splash at once.
 */
class SkipClickListener(private val controller: SplashController, kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        controller.dismissed = true
        controller.handleAction(controller.actionSkipAd)
    }
}
