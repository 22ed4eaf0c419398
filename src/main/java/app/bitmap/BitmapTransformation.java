/*
 * Contract for a keyed transformation that turns one bitmap into another.
 */
package app.bitmap;

import android.graphics.Bitmap;

public interface BitmapTransformation {
   String getTransformationKey();

   Bitmap transform(Bitmap source);
}
