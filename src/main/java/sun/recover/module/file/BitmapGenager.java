/*
 * Static drawing helpers: font line heights, a 400 by 400 image with a string drawn on a rounded
 * blue square, and registration of a video file with the media store. CircleView uses
 * getFontHeight to center its percentage text vertically.
 */
package sun.recover.module.file;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class BitmapGenager {
    /**
     * 获取字体高度
     */
    public static float getFontHeight(Paint paint)
    {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative above the baseline, so this adds both extents; for example ascent -30
        // and descent 8 give a height of 38.
        return fm.descent - fm.ascent;
    }


    public static float getFontHeight2(Paint paint)
    {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Same idea as getFontHeight, but it uses the font's top and bottom limits instead of
        // ascent and descent.
        return fm.bottom - fm.top;
    }



    /**
     *
     * 根据string 绘制图片
     */
    public static Bitmap GetRoundedCornerBitmap(String str) {
        // RGB_565 stores no alpha channel, so the finished image is fully opaque.
        Bitmap output = Bitmap.createBitmap(400, 400, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final RectF rectF = new RectF(0,0, output.getWidth(), output.getHeight());
        paint.setAntiAlias(true);
        canvas.drawRGB(0, 0, 0);
        paint.setColor(Color.parseColor("#ff2abef8"));
        paint.setTextSize(output.getWidth() / 3);
        canvas.drawRoundRect(rectF, 14, 14, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColor(Color.WHITE);
           paint.setFakeBoldText(true);
        // Despite its name, x is the vertical baseline: half of the space left after the text
        // height, then minus the negative ascent to move down; with descent minus ascent 150 and
        // ascent -120 on 400 pixels this gives 125 + 120 = 245.
        float x = (canvas.getWidth() - (paint.descent() - paint.ascent())) / 2 - paint.ascent();
        // Despite its name, y is the horizontal start that centers the text; a string measuring
        // 200 pixels on the 400 pixel canvas starts at 100.
        float y = (canvas.getWidth() - paint.measureText(str)) / 2;
        canvas.drawText(str, y, x, paint);
        return output;
    }

    /**
     * 保存视频,加入媒体库
     */
    private static void insertMedia(Context context, File videoFile, String mimeType) {
        // Registers the file's absolute path and MIME type in the external video table, then asks
        // the media scanner to scan it; any exception is caught and dropped, so the caller never
        // learns of a failure.
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
            values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile)));
        } catch (Exception e) {

        }


    }

}
