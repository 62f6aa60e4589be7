// Stand-in for SimpleRatingBar (com.iarcuschin.simpleratingbar.SimpleRatingBar): five stars filled up to the rating
// (fractions fill part of a star); sized by the layout, 14dp stars when wrapping its content.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SimpleRatingBar extends View {
    private static final int STARS = 5;
    private static final float GAP_RATIO = 0.2f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float rating;

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        // The srb_ attributes in attrs are ignored here, unlike the library, which reads star
        // count, size, colours and rating from them; this stub always shows five 14dp stars in
        // fixed colours.
        super(context, attrs);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float size = 14 * getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (size * (STARS + (STARS - 1) * GAP_RATIO)), widthMeasureSpec),
                resolveSize((int) size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight(), getWidth() / (STARS + (STARS - 1) * GAP_RATIO));
        float step = size * (1 + GAP_RATIO);
        path.reset();
        for (int star = 0; star < STARS; star++) {
            for (int point = 0; point < 10; point++) {
                double angle = Math.PI * point / 5 - Math.PI / 2;
                float radius = point % 2 == 0 ? size / 2 : size / 5;
                float x = star * step + size / 2 + (float) (radius * Math.cos(angle));
                float y = getHeight() / 2f + (float) (radius * Math.sin(angle));
                if (point == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            path.close();
        }
        paint.setColor(0xFFE0E0E0);
        canvas.drawPath(path, paint);
        int whole = (int) rating;
        canvas.save();
        canvas.clipRect(0, 0, whole * step + (rating - whole) * size, getHeight());
        paint.setColor(0xFFFFB800);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
