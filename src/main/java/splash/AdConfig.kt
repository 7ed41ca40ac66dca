/*
 * A mutable holder; controller stays null until a splash assigns it.
 */
package splash

/**
 * Holds the splash controller of the current splash, so the delayed ad load can reach it.
 */
class AdConfig {
    var controller: SplashController? = null
}
