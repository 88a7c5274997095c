// Stand-in for BigImageViewPager's ImageViewScale (cc.shinichi.library, not served by Maven Central):
// a full-screen view of the one picture whose path or URL it is given (extra "ImageViewScale");
// a tap closes it.
package cc.shinichi.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageViewScale extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
        String path = getIntent().getStringExtra(ImageViewScale.class.getSimpleName());
        if (path != null) Glide.with(this).load(path).into(imageView);
    }
}
