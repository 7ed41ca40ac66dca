package app.switchmodel;

/**
 * The splash-ad platforms, in the order the splash tries them.
 */
public enum AdPlatform {
    HW, KS, GDT, CSJ, CSJMORE
}
