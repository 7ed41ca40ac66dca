// Stand-in for api.splash.Splash_API_KS, a splash-ad wrapper whose SDK is not in this build:
// getInstance() answers null, so the caller moves on to its next ad platform.
package api.splash;

public final class Splash_API_KS {
    private Splash_API_KS() {
    }

    public static Splash_API_KS getInstance() {
        return null;
    }
}
