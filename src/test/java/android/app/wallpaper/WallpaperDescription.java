// Empty stand-in for the SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names.
package android.app.wallpaper;

public class WallpaperDescription {
}
