package com.pelnenia.pelnenia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a filled triangle pointing left, in the colour given to setTriangleColor, as the tip of
 * the share count label.
 */
public class ShareTriangle extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ShareTriangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTriangleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt from the current size on every draw, so it follows resizes. It is a
        // field so drawing allocates nothing.
        path.reset();
        path.moveTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        // Apex at the middle of the left edge; the base is the whole right edge.
        path.lineTo(0, getHeight() / 2f);
        path.close();
        canvas.drawPath(path, paint);
    }
}
