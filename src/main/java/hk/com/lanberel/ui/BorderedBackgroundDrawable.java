/*
 * Fills its bounds with one colour and rounds only the corners asked for, all with the same
 * radius. setFillColor and setCorners redraw at once.
 */
package hk.com.lanberel.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

// a plain fill whose chosen corners are rounded
public class BorderedBackgroundDrawable extends Drawable
{
    /**
     * In pixels, because it is used as is on the canvas.
     */
    private static final float RADIUS = 16f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Eight values, an x and y radius for each corner, in the clockwise order Path.addRoundRect
     * reads them. All zero until setCorners is called, so the corners start square.
     */
    private final float[] radii = new float[8];

    public void setFillColor(int color)
    {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight)
    {
        // The bottom corners swap places because the path goes clockwise from the top left.
        // Example: setCorners(true, false, false, true) gives radii {16,16,0,0,16,16,0,0}, which
        // rounds the top left and bottom right.
        boolean[] rounded = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++)
            radii[2 * i] = radii[2 * i + 1] = rounded[i] ? RADIUS : 0f;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Rebuilt on every draw, so the shape always follows the current bounds.
        Path path = new Path();
        path.addRoundRect(new RectF(getBounds()), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha)
    {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity()
    {
        // Reported as translucent whatever the paint's alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
