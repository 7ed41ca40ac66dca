/*
 * Passes its fixed action code to controller.handleAction each time it runs.
 */
package splash

/**
 * Runs one of SplashController's actions later (posted after an ad click).
 */
class DelayedAction(private val controller: SplashController, private val action: Int) : Runnable {
    override fun run() {
        controller.handleAction(action)
    }
}
