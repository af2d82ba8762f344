package com.teldavo.dajie.view.shapes;

import android.graphics.Path;

/**
 * A star outline for PolygonImageView: the points lie on the outer radius and the notches between
 * them on radius * radiusScale. Concave joins points and notches with straight lines; otherwise
 * each notch is the control point of a curve, which gives rounded petals.
 */
public class StarPolygonShape {

    private final float radiusScale;
    private final boolean concave;

    public StarPolygonShape(float radiusScale, boolean concave) {
        this.radiusScale = radiusScale;
        this.concave = concave;
    }

    /**
     * @param startAngle angle of the first point in degrees, -90 being straight up
     */
    public Path getPolygonPath(float cx, float cy, float radius, int vertices, float startAngle) {
        Path path = new Path();
        double halfStep = Math.PI / vertices;
        double angle = Math.toRadians(startAngle);
        float inner = radius * radiusScale;
        path.moveTo(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)));
        for (int i = 0; i < vertices; i++) {
            float nx = cx + (float) (inner * Math.cos(angle + halfStep));
            float ny = cy + (float) (inner * Math.sin(angle + halfStep));
            angle += 2 * halfStep;
            float px = cx + (float) (radius * Math.cos(angle));
            float py = cy + (float) (radius * Math.sin(angle));
            if (concave) {
                path.lineTo(nx, ny);
                path.lineTo(px, py);
            } else {
                path.quadTo(nx, ny, px, py);
            }
        }
        path.close();
        return path;
    }
}
