/*
 * A custom View that records the sizes it is offered in onMeasure. Beyond the default View drawing
 * it draws nothing. The text Paint (size 16, colour f0f5f8) is built only by the one-argument
 * constructor.
 */
package sun.recover.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.transsion.imwav.R;

public class SlideCanlendar extends View {
    Paint wordPaint;

    public SlideCanlendar(Context context) {
        // The this(...) call chains to the three-argument constructor first, and wordPaint is
        // assigned afterwards. A view inflated from XML goes through the two-argument constructor
        // and leaves wordPaint null.
        this(context, null);
        wordPaint = getWordPaint(16, getResources().getColor(R.color.f0f5f8));
    }


    private Paint getWordPaint(int size, int color) {
        Paint wordPaint = new Paint();
        wordPaint.setAntiAlias(true);
        // Paint.setTextSize takes pixels, so 16 is 16 px regardless of screen density.
        wordPaint.setTextSize(size);
        wordPaint.setColor(color);
        return wordPaint;
    }

    public SlideCanlendar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    int width;
    int height;

    public SlideCanlendar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getSize reads the spec's size whatever its mode. These are the parent's offered sizes,
        // stored before super measures the view, not the final measured dimensions.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
