/*
 * Contract for a string-keyed bitmap cache reporting current and maximum size.
 */
package app.bitmap;

import android.graphics.Bitmap;

public interface BitmapCache {
   Bitmap get(String key);

   int maxSize();

   void put(String key, Bitmap bitmap);

   int size();
}
