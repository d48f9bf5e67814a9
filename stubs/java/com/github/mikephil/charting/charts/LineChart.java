// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): a LineChart view
// that draws the entries of its data sets as a line (straight or cubic), with the fill drawable under
// it, circles and values where switched on, and a border where asked; axes, description and legend
// only keep their settings (the app switches them off).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Unlike MPAndroidChart, this stub takes no touches, draws no highlight and works out no viewport
 * offsets itself, so without setViewPortOffsets the data fills the whole view.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private boolean drawBorders;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.rgb(140, 234, 255));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(9 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /** The space in pixels between the view's edges and the drawn data. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = offsetLeft, top = offsetTop;
        float right = getWidth() - offsetRight, bottom = getHeight() - offsetBottom;
        if (drawBorders) {
            linePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(left, top, right, bottom, linePaint);
        }
        if (data == null || right <= left || bottom <= top) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        // The range is the data's exact minimum and maximum, without the library's default ten
        // percent Y-axis space above and below; a flat set gets span 1, so nothing divides by
        // zero.
        float spanX = maxX > minX ? maxX - minX : 1, spanY = maxY > minY ? maxY - minY : 1;
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            float[] xs = new float[entries.size()];
            float[] ys = new float[entries.size()];
            for (int i = 0; i < xs.length; i++) {
                xs[i] = left + (entries.get(i).getX() - minX) / spanX * (right - left);
                ys[i] = bottom - (entries.get(i).getY() - minY) / spanY * (bottom - top);
            }
            Path line = new Path();
            line.moveTo(xs[0], ys[0]);
            for (int i = 1; i < xs.length; i++) {
                // CUBIC_BEZIER is drawn with the same midpoint curve as HORIZONTAL_BEZIER here,
                // whereas the library shapes it from neighbouring points by the cubic intensity.
                if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER || set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float midX = (xs[i - 1] + xs[i]) / 2;
                    line.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
                } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    line.lineTo(xs[i], ys[i - 1]);
                    line.lineTo(xs[i], ys[i]);
                } else {
                    line.lineTo(xs[i], ys[i]);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(xs[xs.length - 1], bottom);
                fill.lineTo(xs[0], bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                canvas.save();
                canvas.clipPath(fill);
                if (drawable != null) {
                    drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                    drawable.draw(canvas);
                } else {
                    canvas.drawColor(Color.argb(80, 140, 234, 255));
                }
                canvas.restore();
            }
            linePaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(line, linePaint);
            linePaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < xs.length; i++) {
                if (set.isDrawCirclesEnabled()) {
                    canvas.drawCircle(xs[i], ys[i], 2 * linePaint.getStrokeWidth(), linePaint);
                }
                if (set.isDrawValuesEnabled()) {
                    // Values are printed through String.valueOf rather than the library's value
                    // formatter.
                    canvas.drawText(String.valueOf(entries.get(i).getY()), xs[i], ys[i] - linePaint.getStrokeWidth() * 3, textPaint);
                }
            }
        }
    }
}
