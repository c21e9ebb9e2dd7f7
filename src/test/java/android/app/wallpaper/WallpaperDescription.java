/*
 * Test host shim, not app code: Robolectric's WallpaperManager shadow refers to this API 36 class,
 * which the SDK 35 jar lacks.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return null;
    }
}
