// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves:
// a line's values and how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

public class LineDataSet {
    final ArrayList<Entry> entries;
    final String label;
    boolean drawCubic;
    boolean drawFilled;
    float lineWidth = 1f;
    float circleSize = 3f;
    int circleColor = Color.BLUE;
    int color = Color.BLUE;

    public LineDataSet(ArrayList<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<Entry> getEntries() {
        return entries;
    }

    public boolean isDrawCubic() {
        return drawCubic;
    }

    public void setDrawCubic(boolean drawCubic) {
        this.drawCubic = drawCubic;
    }

    public boolean isDrawFilled() {
        return drawFilled;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * The width is stored as given in this stub, unlike the library, which keeps the line width
     * within a fixed range.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public void setCircleSize(float circleSize) {
        this.circleSize = circleSize;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
