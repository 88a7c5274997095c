/*
 * Draws a round progress indicator: a grey disc, a blue wedge that sweeps clockwise from the top
 * in proportion to a percentage, and a white inner disc that leaves only a 15 pixel ring, with the
 * percentage printed in the middle. onMeasure stores the width and the square bounds that onDraw
 * uses, so drawing depends on a measure pass having run first. drawload is the entry point: it
 * stores a new percentage and schedules a redraw.
 */
package sun.recover.module.file;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.transsion.imwav.R;

import java.text.DecimalFormat;

public class CircleView extends View {
    Paint bg1;
    Paint bg2;
    Paint drawBg;
    Paint textPaint;

    RectF rectF;

    float width;

    /**
     * Progress in percent; 0 to 100 maps to an empty to full ring.
     */
    float vResult = 0;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bg1 = getPaint(R.color.CCCCCC);
        bg2 = getPaint(com.example.library.R.color.white);
        drawBg = getPaint(R.color.c1792FF);
        textPaint = this.getTextPaint2();
    }

    /**
     * Always two decimals, so 37.5 is shown as "37.50%".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");


    private Paint getTextPaint2() {
        Paint paint = new Paint();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            paint.setColor(getResources().getColor(R.color.black, null));
        } else {
            paint.setColor(getResources().getColor(R.color.black));
        }
        paint.setTextSize(getResources().getDimension(R.dimen.text12));
        paint.setAntiAlias(true);
        return paint;
    }


    boolean isrun = true;

    private Paint getPaint(int clo) {
        Paint paint = new Paint();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            paint.setColor(getResources().getColor(clo, null));
        } else {
            paint.setColor(getResources().getColor(clo));
        }
        paint.setAntiAlias(true);
        return paint;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        final float defWidth = 15;
        canvas.save();
        canvas.drawCircle(width / 2, width / 2, width / 2, bg1);
        // The sweep angle is the percentage of a full turn; 25 gives 90 degrees, and the start
        // angle 270 puts it at twelve o'clock.
        float width1 = 360 * vResult / 100;
        canvas.drawArc(rectF, 270, width1, true, drawBg);
        // The inner disc's radius is 15 pixels less than the outer one, covering the middle of the
        // wedge so only a ring of progress shows.
        canvas.drawCircle(width / 2, width / 2, width / 2 - defWidth, bg2);
        canvas.restore();
        String tex = decimalFormat.format(vResult) + "%";
        float prox = textPaint.measureText(tex);
        float textHeight = BitmapGenager.getFontHeight(textPaint);
        // The text is centered across by taking off half its measured width, and its baseline sits
        // half a line height below the center.
        canvas.drawText(tex, width / 2 - prox / 2, width / 2 + textHeight / 2, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is read; the same value is used for both sides of the arc bounds, so the
        // drawing is a square sized to the width whatever height the view gets.
        width = MeasureSpec.getSize(widthMeasureSpec);
        rectF = new RectF(0, 0, width, width);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void drawload(float vResult) {
        this.vResult = vResult;
        // postInvalidate can be called from any thread, so progress callbacks need not switch to
        // the UI thread first.
        postInvalidate();
    }

}
