/*
 * Implemented by the screen that shows the splash; the splash calls it at each step of its life
 * and on failure.
 */
package splash

import com.calralix.easysoftkey.activity.SplashActivity

/**
 * What the splash reports to the screen that shows it; activity is that screen, which the splash
 * hands over to when it ends.
 */
interface SplashListener {
    val activity: SplashActivity

    fun onShow()

    fun onClick()

    fun onFinish()

    fun error(message: String)

    fun onRetry()
}
