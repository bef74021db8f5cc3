/*
 * Clips every frame of the image to a rounded rectangle the size of the view. onDraw rebuilds the
 * path from the current width and height each time, so resizing needs no extra step.
 * setRoundCorner stores a new radius and asks for a redraw.
 */
package com.dorvotor.allqr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose content is clipped to a rounded rectangle; the radius is set in pixels.
 */
public class CornerImageView extends AppCompatImageView {
    /**
     * The default of 0 gives square corners until setRoundCorner is called.
     */
    private float roundCorner = 0;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRoundCorner(int px) {
        roundCorner = px;
        // Without invalidate, the new radius would show only at the next redraw triggered by
        // something else.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset first, or each frame would add another rectangle to the same path.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, roundCorner, roundCorner, Path.Direction.CW);
        // The clip has to come before super.onDraw so the image is drawn inside it. In the other
        // order, the image would draw unclipped.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
