/*
 * Draws a progress ring as a custom view: the constructor reads stroke widths, colours and the
 * initial progress from XML attributes, setProgress stores a new value and requests a redraw, and
 * onDraw fits a square ring into the view and paints the full background circle under the progress
 * arc.
 */
package abs.la.customviews;

import abs.la.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to 100, over a background
 * ring.
 */
public class CircularProgressBar extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float progress;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar);
        try {
            progress = a.getFloat(R.styleable.CircularProgressBar_cpb_progress, 0);
            // Default widths are in dp, scaled to pixels by density; at density 2.0 the progress
            // stroke defaults to 16px and the background stroke to 8px.
            progressPaint.setStrokeWidth(a.getDimension(R.styleable.CircularProgressBar_cpb_progressbar_width, 8 * density));
            progressPaint.setColor(a.getColor(R.styleable.CircularProgressBar_cpb_progressbar_color, Color.BLUE));
            backgroundPaint.setStrokeWidth(a.getDimension(R.styleable.CircularProgressBar_cpb_background_progressbar_width, 4 * density));
            backgroundPaint.setColor(a.getColor(R.styleable.CircularProgressBar_cpb_background_progressbar_color, Color.LTGRAY));
        } finally {
            a.recycle();
        }
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Insetting by half the thicker stroke keeps both strokes inside the view; a 200x100 view
        // with 16px and 8px strokes gets size 100, inset 8 and ring (8,8)-(92,92), which is then
        // shifted 50px right to (58,8)-(142,92) to centre it.
        float inset = Math.max(progressPaint.getStrokeWidth(), backgroundPaint.getStrokeWidth()) / 2;
        ring.set(inset, inset, size - inset, size - inset);
        ring.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawOval(ring, backgroundPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per point of
        // progress; progress 25 sweeps 90 degrees and ends at the right.
        canvas.drawArc(ring, -90, 360 * progress / 100, false, progressPaint);
    }
}
