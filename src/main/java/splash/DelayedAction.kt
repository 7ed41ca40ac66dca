package splash

/**
 * Runs one of SplashController's actions later (posted after an ad click).
 */
class DelayedAction(val controller: SplashController, val action: Int) : Runnable {
    override fun run() {
        controller.handleAction(action)
    }
}
