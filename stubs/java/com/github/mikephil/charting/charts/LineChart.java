// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves:
// a view that draws the line data it is given, with its values, x labels and grid.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;

/**
 * This stub view handles no touch input, unlike the library's chart, which can be dragged and
 * scaled and can highlight values.
 */
public class LineChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XLabels xLabels = new XLabels();
    private final float density;
    private LineData data;
    private boolean drawLegend = true;
    private boolean drawGridBackground = true;
    private boolean drawVerticalGrid = true;
    private boolean drawHorizontalGrid = true;
    private boolean drawYLabels = true;
    private String description = "";
    private float valueTextSize = 10f;
    private int valueTextColor = Color.BLACK;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setDrawLegend(boolean drawLegend) {
        this.drawLegend = drawLegend;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public void setDrawVerticalGrid(boolean drawVerticalGrid) {
        this.drawVerticalGrid = drawVerticalGrid;
    }

    public void setDrawHorizontalGrid(boolean drawHorizontalGrid) {
        this.drawHorizontalGrid = drawHorizontalGrid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawYLabels(boolean drawYLabels) {
        this.drawYLabels = drawYLabels;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            return;
        }
        // Only one line is drawn, from the single data set here, while the library's LineData
        // holds several data sets and the chart draws each of them.
        LineDataSet set = data.getDataSet();
        float textSize = valueTextSize * density / 1.5f;
        float left = drawYLabels ? 40 * density : 16 * density;
        float right = getWidth() - 16 * density;
        float top = textSize * 2 + (xLabels.getPosition() == XLabels.XLabelPosition.TOP ? textSize * 2 : 0);
        float bottom = getHeight() - (xLabels.getPosition() == XLabels.XLabelPosition.BOTTOM ? textSize * 2 : textSize)
                - (drawLegend ? textSize * 2 : 0);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Entry e : set.getEntries()) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
        }
        float range = max > min ? max - min : 1;
        int slots = Math.max(1, data.getXVals().size() - 1);
        float[] xs = new float[set.getEntries().size()];
        float[] ys = new float[xs.length];
        for (int i = 0; i < xs.length; i++) {
            Entry e = set.getEntries().get(i);
            xs[i] = left + (right - left) * e.getXIndex() / slots;
            ys[i] = bottom - (bottom - top) * (e.getVal() - min) / range;
        }
        paint.setStrokeWidth(1);
        paint.setColor(Color.LTGRAY);
        for (int i = 0; i < data.getXVals().size(); i++) {
            float x = left + (right - left) * i / slots;
            if (drawVerticalGrid) {
                canvas.drawLine(x, top, x, bottom, paint);
            }
        }
        if (drawHorizontalGrid) {
            for (int i = 0; i <= 4; i++) {
                float y = top + (bottom - top) * i / 4;
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        Path line = new Path();
        line.moveTo(xs[0], ys[0]);
        for (int i = 1; i < xs.length; i++) {
            if (set.isDrawCubic()) {
                float mid = (xs[i - 1] + xs[i]) / 2;
                line.cubicTo(mid, ys[i - 1], mid, ys[i], xs[i], ys[i]);
            } else {
                line.lineTo(xs[i], ys[i]);
            }
        }
        if (set.isDrawFilled()) {
            Path fill = new Path(line);
            fill.lineTo(xs[xs.length - 1], bottom);
            fill.lineTo(xs[0], bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            paint.setAlpha(60);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xs.length; i++) {
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(xs[i], ys[i], set.getCircleSize() * density / 2, paint);
            paint.setColor(valueTextColor);
            canvas.drawText(String.valueOf((int) set.getEntries().get(i).getVal()), xs[i], ys[i] - textSize / 2, paint);
        }
        paint.setColor(xLabels.getTextColor());
        float labelY = xLabels.getPosition() == XLabels.XLabelPosition.BOTTOM ? bottom + textSize * 1.5f : top - textSize / 2;
        for (int i = 0; i < data.getXVals().size(); i++) {
            canvas.drawText(data.getXVals().get(i), left + (right - left) * i / slots, labelY, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
        if (drawYLabels) {
            // Only the largest and smallest values are written as y labels here, cut to whole
            // numbers, while the library draws a set of evenly spaced y-axis labels.
            canvas.drawText(String.valueOf((int) max), 2, top + textSize, paint);
            canvas.drawText(String.valueOf((int) min), 2, bottom, paint);
        }
        if (drawLegend) {
            paint.setColor(set.getColor());
            canvas.drawText(set.getLabel(), left, getHeight() - textSize / 2, paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, right, getHeight() - textSize / 2, paint);
    }
}
