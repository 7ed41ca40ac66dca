// Stand-in for api.splash.Splash_API_TT_MORE, a splash-ad wrapper whose SDK is not in this build:
// getInstance() answers null, so the caller moves on to its next ad platform.
package api.splash;

public final class Splash_API_TT_MORE {
    private Splash_API_TT_MORE() {
    }

    public static Splash_API_TT_MORE getInstance() {
        return null;
    }
}
