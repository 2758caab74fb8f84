// Empty stand-in for an API 36 class that Robolectric 4.18.1's WallpaperManager shadow names but
// SDK 35 lacks: without it WallpaperManager fails to load (NoClassDefFoundError) in tests.
package android.app.wallpaper

/**
 * Needs no members: only the class must exist for WallpaperManager to load.
 */
class WallpaperDescription
