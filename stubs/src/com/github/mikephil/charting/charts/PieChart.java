// Stand-in for MPAndroidChart's PieChart: a View that draws its PieData's slices clockwise from the top in the data set's colours,
// with the slice space between them, a hole of holeRadius % (donut) in the hole colour, the transparent circle around it, and each
// value in the value text colour. It has no touch handling, legend or description drawing: the app turns those off.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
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
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f, transparentCircleRadius = 55f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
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

    /**
     * This stub stores the description but never draws it, while MPAndroidChart draws an enabled
     * description on the chart.
     */
    public ComponentBase getDescription() {
        return description;
    }

    /**
     * This stub stores the legend but never draws it, while MPAndroidChart draws an enabled legend
     * beside the pie.
     */
    public ComponentBase getLegend() {
        return legend;
    }

    /**
     * This stub ignores the setting because the chart has no touch handling; in MPAndroidChart,
     * enabling rotation lets the user spin the pie by dragging.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    /**
     * This stub ignores the setting; in MPAndroidChart, a tap highlights the touched slice when
     * this is enabled.
     */
    public void setHighlightPerTapEnabled(boolean enabled) {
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
        return getHeight() / 2f;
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
        float gap = count > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / r) : 0, angle = 270f;
        paint.setTextSize(dp(13));
        for (int i = 0; i < count; i++) {
            float value = set.getEntries().get(i).getValue(), sweep = value / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            float x = cx, y = cy;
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
    }
}
