package com.teldavo.dajie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.shapes.StarPolygonShape;

/**
 * ImageView cut to a shape: a circle (0 vertices), a regular polygon with rounded corners, or a
 * star when a StarPolygonShape is set. Optionally with a white border and a drop shadow.
 * Defaults: 4 vertices (a rounded square), a border, no shadow.
 */
public class PolygonImageView extends ImageView {

    private int vertices = 4;
    private float cornerRadius;
    private boolean border = true;
    private boolean hasShadow;
    private StarPolygonShape polygonShape;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pictureLayerPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF layerBounds = new RectF();
    private float borderWidth;
    private float shadowRadius;

    public PolygonImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        init();
    }

    public PolygonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        cornerRadius = UIUtil.dip2px(6);
        borderWidth = UIUtil.dip2px(2);
        shadowRadius = UIUtil.dip2px(3);
        pictureLayerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(borderWidth);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setShadowLayer(shadowRadius, 0, shadowRadius / 2, 0x66000000);
        updateCorners();
    }

    public void setVertices(int vertices) {
        this.vertices = vertices;
        invalidate();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateCorners();
        invalidate();
    }

    public void setBorder(boolean border) {
        this.border = border;
        invalidate();
    }

    public void setHasShadow(boolean hasShadow) {
        this.hasShadow = hasShadow;
        invalidate();
    }

    public void setPolygonShape(StarPolygonShape polygonShape) {
        this.polygonShape = polygonShape;
        invalidate();
    }

    private void updateCorners() {
        CornerPathEffect effect = cornerRadius > 0 ? new CornerPathEffect(cornerRadius) : null;
        maskPaint.setPathEffect(effect);
        borderPaint.setPathEffect(effect);
        shadowPaint.setPathEffect(effect);
    }

    /**
     * The outline centred in the padded area; a polygon's first vertex is at the top (even counts
     * are turned half a step so an edge lies flat on top, making 4 a square).
     */
    private Path buildPath() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int w = getWidth() - left - getPaddingRight();
        int h = getHeight() - top - getPaddingBottom();
        float cx = left + w / 2f;
        float cy = top + h / 2f;
        float inset = (border ? borderWidth / 2 : 0) + (hasShadow ? shadowRadius * 1.5f : 0);
        float radius = Math.min(w, h) / 2f - inset;
        Path path = new Path();
        if (radius <= 0) {
            return path;
        }
        if (vertices < 3) {
            path.addCircle(cx, cy, radius, Path.Direction.CW);
            return path;
        }
        float startAngle = -90f - (vertices % 2 == 0 ? 180f / vertices : 0f);
        if (polygonShape != null) {
            return polygonShape.getPolygonPath(cx, cy, radius, vertices, startAngle);
        }
        if (vertices == 4) {
            // A square fills the box: its corners lie outside the inscribed circle.
            radius *= (float) Math.sqrt(2);
        }
        double step = 2 * Math.PI / vertices;
        double angle = Math.toRadians(startAngle);
        for (int i = 0; i < vertices; i++) {
            float x = cx + (float) (radius * Math.cos(angle + i * step));
            float y = cy + (float) (radius * Math.sin(angle + i * step));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = buildPath();
        if (hasShadow) {
            canvas.drawPath(path, shadowPaint);
        }
        // The outline goes into a layer; the picture, drawn in a second layer, is laid onto it
        // only where the outline is (SRC_IN).
        layerBounds.set(0, 0, getWidth(), getHeight());
        int count = canvas.saveLayer(layerBounds, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawPath(path, maskPaint);
        canvas.saveLayer(layerBounds, pictureLayerPaint, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
        if (border) {
            canvas.drawPath(path, borderPaint);
        }
    }
}
