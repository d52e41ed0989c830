/* Stand-in for the support library's DrawerArrowDrawable: three bars that turn by half a turn as the drawer opens. */
package android.support.v7.graphics.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws three fixed white bars turned by 180 × progress degrees, without the library's morph into
 * an arrow and without a theme colour; a progress of 0.5 turns them 90°.
 */
public class DrawerArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private float progress;

    public DrawerArrowDrawable(Context context) {
        size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float bar = bounds.height() / 8f;
        canvas.save();
        canvas.rotate(180 * progress, bounds.exactCenterX(), bounds.exactCenterY());
        for (int i = 0; i < 3; i++) {
            float top = bounds.top + bar * (1.5f + 2 * i);
            canvas.drawRect(bounds.left + bar, top, bounds.right - bar, top + bar, paint);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
