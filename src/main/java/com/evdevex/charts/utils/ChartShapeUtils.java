package com.evdevex.charts.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.evdevex.charts.enums.ChartElementPosition;

/**
 * Adds marker and legend icon shapes to a path. Every shape is centred on (x, y) and fits a box
 * of width by height.
 */
public class ChartShapeUtils {

    /**
     * A closed X whose arms are a quarter of the box thick, so it shows when filled.
     */
    public static void drawCross(Path path, float x, float y, float width, float height) {
        float a = width / 2, b = height / 2, dx = width / 4, dy = height / 4;
        polygon(path, x - a + dx, y - b, x, y - dy, x + a - dx, y - b, x + a, y - b + dy, x + dx, y,
                x + a, y + b - dy, x + a - dx, y + b, x, y + dy, x - a + dx, y + b, x - a, y + b - dy,
                x - dx, y, x - a, y - b + dy);
    }

    /**
     * A closed plus whose bars are a quarter of the box thick.
     */
    public static void drawPlus(Path path, float x, float y, float width, float height) {
        float a = width / 2, b = height / 2, tx = width / 8, ty = height / 8;
        polygon(path, x - tx, y - b, x + tx, y - b, x + tx, y - ty, x + a, y - ty, x + a, y + ty,
                x + tx, y + ty, x + tx, y + b, x - tx, y + b, x - tx, y + ty, x - a, y + ty,
                x - a, y - ty, x - tx, y - ty);
    }

    public static void drawDiamond(Path path, float x, float y, float width, float height) {
        polygon(path, x, y - height / 2, x + width / 2, y, x, y + height / 2, x - width / 2, y);
    }

    public static void drawTriangle(Path path, float x, float y, float width, float height) {
        polygon(path, x, y - height / 2, x + width / 2, y + height / 2, x - width / 2, y + height / 2);
    }

    public static void drawInvertedTriangle(Path path, float x, float y, float width, float height) {
        polygon(path, x - width / 2, y - height / 2, x + width / 2, y - height / 2, x, y + height / 2);
    }

    /**
     * Regular pentagon inscribed in the box's ellipse, with a vertex at the top.
     */
    public static void drawPentagon(Path path, float x, float y, float width, float height) {
        regularPolygon(path, x, y, width, height, 5, -90);
    }

    /**
     * Regular hexagon inscribed in the box's ellipse, with vertices at the left and right.
     */
    public static void drawHexagon(Path path, float x, float y, float width, float height) {
        regularPolygon(path, x, y, width, height, 6, 0);
    }

    public static void drawLineSeriesShape(Path path, float x, float y, float width, float height) {
        path.moveTo(x - width / 2, y);
        path.lineTo(x + width / 2, y);
    }

    /**
     * An S curve through the centre.
     */
    public static void drawSplineSeriesShape(Path path, float x, float y, float width, float height) {
        float a = width / 2, b = height / 2;
        path.moveTo(x - a, y);
        path.quadTo(x - a / 2, y - b, x, y);
        path.quadTo(x + a / 2, y + b, x + a, y);
    }

    public static void drawStepLineSeriesShape(Path path, float x, float y, float width, float height) {
        float a = width / 2, b = height / 4;
        path.moveTo(x - a, y + b);
        path.lineTo(x, y + b);
        path.lineTo(x, y - b);
        path.lineTo(x + a, y - b);
    }

    /**
     * A filled range with two peaks standing on the bottom of the box.
     */
    public static void drawAreaSeriesShape(Path path, float x, float y, float width, float height) {
        float a = width / 2, b = height / 2;
        polygon(path, x - a, y + b, x - a / 2, y - b, x, y, x + a / 2, y - b / 2, x + a, y + b);
    }

    public static void drawStepAreaSeriesShape(Path path, float x, float y, float width, float height) {
        float a = width / 2, b = height / 2;
        polygon(path, x - a, y + b, x - a, y, x, y, x, y - b, x + a, y - b, x + a, y + b);
    }

    /**
     * A pie with its top right quarter cut out.
     */
    public static void drawPieSeriesShape(Path path, float x, float y, float width, float height) {
        path.moveTo(x, y);
        path.arcTo(new RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2), 0, 270);
        path.close();
    }

    /**
     * A ring whose hole is half the box; the inner oval winds the other way so a fill leaves it
     * empty.
     */
    public static void drawDoughnutSeriesShape(Path path, float x, float y, float width, float height) {
        path.addOval(new RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2), Path.Direction.CW);
        path.addOval(new RectF(x - width / 4, y - height / 4, x + width / 4, y + height / 4), Path.Direction.CCW);
    }

    /**
     * A body half the box wide and high, with wicks up and down to the box edges.
     */
    public static void drawCandleSeriesShape(Path path, float x, float y, float width, float height) {
        float a = width / 4, b = height / 4;
        path.addRect(x - a, y - b, x + a, y + b, Path.Direction.CW);
        path.moveTo(x, y - height / 2);
        path.lineTo(x, y - b);
        path.moveTo(x, y + b);
        path.lineTo(x, y + height / 2);
    }

    /**
     * A high-low line with the open tick to the left and the close tick to the right.
     */
    public static void drawHiLoOpenCloseSeriesShape(Path path, float x, float y, float width, float height) {
        float a = width / 2, b = height / 2;
        path.moveTo(x, y - b);
        path.lineTo(x, y + b);
        path.moveTo(x - a, y + b / 3);
        path.lineTo(x, y + b / 3);
        path.moveTo(x, y - b / 3);
        path.lineTo(x + a, y - b / 3);
    }

    /**
     * Draws rect with rounded corners and a pointer to (x, y) on the side facing it: a tooltip at
     * Top points down from its bottom edge, Bottom points up, Left points right and Right points
     * left. The pointer base is pointerWidth (Top/Bottom) or pointerHeight (Left/Right) to each
     * side of the tip's projection on the edge, kept clear of the corners. A tip that does not lie
     * beyond that edge is moved pointerLength beyond it.
     */
    public static void drawBackground(Canvas canvas, RectF rect, float x, float y, Paint fillPaint, Paint strokePaint,
                                      ChartElementPosition position, float pointerLength, float cornerRadius,
                                      float pointerWidth, float pointerHeight) {
        float l = rect.left, t = rect.top, r = rect.right, b = rect.bottom;
        float radius = Math.max(0, Math.min(cornerRadius, Math.min(rect.width(), rect.height()) / 2));
        float baseX = clampToSide(x, l + radius + pointerWidth, r - radius - pointerWidth);
        float baseY = clampToSide(y, t + radius + pointerHeight, b - radius - pointerHeight);
        if (position == ChartElementPosition.Top && y <= b) {
            y = b + pointerLength;
        } else if (position == ChartElementPosition.Bottom && y >= t) {
            y = t - pointerLength;
        } else if (position == ChartElementPosition.Left && x <= r) {
            x = r + pointerLength;
        } else if (position == ChartElementPosition.Right && x >= l) {
            x = l - pointerLength;
        }

        Path path = new Path();
        path.moveTo(l + radius, t);
        if (position == ChartElementPosition.Bottom) {
            path.lineTo(baseX - pointerWidth, t);
            path.lineTo(x, y);
            path.lineTo(baseX + pointerWidth, t);
        }
        path.lineTo(r - radius, t);
        corner(path, r - radius, t + radius, radius, 270);
        if (position == ChartElementPosition.Left) {
            path.lineTo(r, baseY - pointerHeight);
            path.lineTo(x, y);
            path.lineTo(r, baseY + pointerHeight);
        }
        path.lineTo(r, b - radius);
        corner(path, r - radius, b - radius, radius, 0);
        if (position == ChartElementPosition.Top) {
            path.lineTo(baseX + pointerWidth, b);
            path.lineTo(x, y);
            path.lineTo(baseX - pointerWidth, b);
        }
        path.lineTo(l + radius, b);
        corner(path, l + radius, b - radius, radius, 90);
        if (position == ChartElementPosition.Right) {
            path.lineTo(l, baseY + pointerHeight);
            path.lineTo(x, y);
            path.lineTo(l, baseY - pointerHeight);
        }
        path.lineTo(l, t + radius);
        corner(path, l + radius, t + radius, radius, 180);
        path.close();

        canvas.drawPath(path, fillPaint);
        // A zero stroke width would still draw a hairline, so the border is skipped instead.
        if (strokePaint != null && strokePaint.getStrokeWidth() > 0) {
            canvas.drawPath(path, strokePaint);
        }
    }

    private static float clampToSide(float value, float min, float max) {
        if (min > max) {
            return (min + max) / 2;
        }
        return Math.max(min, Math.min(max, value));
    }

    private static void corner(Path path, float cx, float cy, float radius, float startAngle) {
        if (radius > 0) {
            path.arcTo(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), startAngle, 90);
        }
    }

    private static void regularPolygon(Path path, float x, float y, float width, float height, int sides, float startAngle) {
        for (int i = 0; i < sides; i++) {
            double angle = Math.toRadians(startAngle + i * 360.0 / sides);
            float px = x + (float) Math.cos(angle) * width / 2;
            float py = y + (float) Math.sin(angle) * height / 2;
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        path.close();
    }

    private static void polygon(Path path, float... points) {
        path.moveTo(points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        path.close();
    }
}
