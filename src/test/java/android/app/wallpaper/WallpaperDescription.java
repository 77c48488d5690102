package android.app.wallpaper;

/**
 * Test-only placeholder for an SDK 36 class. Robolectric 4.18.1's ShadowWallpaperManager names it
 * in method signatures, and SDK 35 lacks it, so any WallpaperManager call fails without it.
 */
public final class WallpaperDescription {
}
