/*
 * Declares two drawing callbacks: one draws a bitmap onto a canvas with a paint, and one takes a
 * rectangle.
 */
package app.render.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface Renderer {
    void drawBitmap(Canvas canvas,
                    Paint paint,
                    Bitmap bitmap);

    void drawBounds(Rect r);
}
