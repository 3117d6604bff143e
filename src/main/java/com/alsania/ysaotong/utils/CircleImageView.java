/*
 * Draws an ImageView's content clipped to a circle centred in the view, with a radius of half the
 * shorter side.
 */
package com.alsania.ysaotong.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 */
public class CircleImageView extends ImageView {

    private Path path = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The path is rebuilt on every draw so that size changes apply; a 100×60 view gets radius 30
     * at (50, 30). save and restore keep the clip from reaching later drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //以控件中心为圆心,短边的一半为半径裁剪
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
