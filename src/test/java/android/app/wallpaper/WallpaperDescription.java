// Host fix, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its
// method signatures, and android-all for SDK 35 lacks it, so WallpaperManager cannot even load.
// An empty class is enough for the shadow's methods to resolve; SDK 35 code never creates one.
package android.app.wallpaper;

public final class WallpaperDescription {
}
