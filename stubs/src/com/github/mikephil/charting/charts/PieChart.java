// Stand-in for MPAndroidChart's PieChart: a View that draws its PieData's slices clockwise from the top in the data set's colours,
// with the slice space between them, a hole of holeRadius % (donut) in the hole colour, the transparent circle around it, each value
// in the value text colour, and, when enabled, the legend (a colour key and the data set's label). When enabled, dragging rotates the
// chart and a tap highlights the slice under it (pulled out). The description has no text set, so it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.Locale;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ComponentBase description = new ComponentBase();
    private final ComponentBase legend = new ComponentBase();
    private PieData data;
    private boolean drawHole = true, rotationEnabled = true, highlightPerTap = true, moved;
    private int holeColor = Color.WHITE, highlighted = -1;
    private float holeRadius = 50f, transparentCircleRadius = 55f, rotation = 270f, touchAngle;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float total() {
        float total = 0;
        for (int i = 0; data != null && i < data.getDataSet().getEntries().size(); i++) {
            total += data.getDataSet().getEntries().get(i).getValue();
        }
        return total;
    }

    private float centerY() {
        return (getHeight() - (legend.isEnabled() ? dp(16) : 0)) / 2f;
    }

    private float radius() {
        return Math.min(getWidth() / 2f, centerY()) - dp(12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = total(), r = radius();
        if (total <= 0 || r <= 0) {
            return;
        }
        PieDataSet set = data.getDataSet();
        int count = set.getEntries().size();
        float cx = getWidth() / 2f, cy = centerY(), inner = drawHole ? r * holeRadius / 100f : 0;
        float gap = count > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / r) : 0, angle = rotation;
        paint.setTextSize(dp(13));
        for (int i = 0; i < count; i++) {
            float value = set.getEntries().get(i).getValue(), sweep = value / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            float x = cx + (i == highlighted ? (float) Math.cos(mid) * dp(12) : 0);
            float y = cy + (i == highlighted ? (float) Math.sin(mid) * dp(12) : 0);
            float arc = Math.min(Math.max(sweep - gap, 0), 359.99f);
            Path path = new Path();
            path.arcTo(x - r, y - r, x + r, y + r, angle + gap / 2, arc, true);
            if (inner > 0) {
                path.arcTo(x - inner, y - inner, x + inner, y + inner, angle + gap / 2 + arc, -arc, false);
            } else {
                path.lineTo(x, y);
            }
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawPath(path, paint);
            float textRadius = inner > 0 ? (r + inner) / 2 : r * 0.6f;
            paint.setColor(set.getValueTextColor());
            canvas.drawText(String.format(Locale.US, "%.1f", value), x + (float) Math.cos(mid) * textRadius,
                    y + (float) Math.sin(mid) * textRadius + dp(4), paint);
            angle += sweep;
        }
        if (drawHole && inner > 0) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, inner, paint);
            if (transparentCircleRadius > holeRadius) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(r * (transparentCircleRadius - holeRadius) / 100f);
                paint.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawCircle(cx, cy, r * (transparentCircleRadius + holeRadius) / 200f, paint);
                paint.setStyle(Paint.Style.FILL);
            }
        }
        if (legend.isEnabled()) {
            float size = dp(8), top = getHeight() - dp(12);
            for (int i = 0; i < count; i++) {
                paint.setColor(set.getColor(i));
                canvas.drawRect(dp(4) + i * dp(12), top, dp(4) + i * dp(12) + size, top + size, paint);
            }
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel() == null ? "" : set.getLabel(), dp(8) + count * dp(12), top + size, paint);
            paint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cy = centerY(), dx = event.getX() - getWidth() / 2f, dy = event.getY() - cy;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchAngle = angle;
                moved = false;
                return data != null && (rotationEnabled || highlightPerTap);
            case MotionEvent.ACTION_MOVE:
                float delta = ((angle - touchAngle) % 360 + 540) % 360 - 180;
                if (rotationEnabled && Math.abs(delta) > 2) {
                    rotation = (rotation + delta) % 360;
                    touchAngle = angle;
                    moved = true;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (highlightPerTap && !moved) {
                    int slice = sliceAt(angle, (float) Math.hypot(dx, dy));
                    highlighted = slice == highlighted ? -1 : slice;
                    invalidate();
                    performClick();
                }
                return true;
            default:
                return false;
        }
    }

    private int sliceAt(float angle, float distance) {
        float r = radius(), total = total();
        if (total <= 0 || distance > r || distance < (drawHole ? r * holeRadius / 100f : 0)) {
            return -1;
        }
        float along = ((angle - rotation) % 360 + 360) % 360, start = 0;
        for (int i = 0; i < data.getDataSet().getEntries().size(); i++) {
            start += data.getDataSet().getEntries().get(i).getValue() / total * 360f;
            if (along < start) {
                return i;
            }
        }
        return -1;
    }
}
