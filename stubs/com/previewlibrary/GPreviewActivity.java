// Stand-in for the image preview library's GPreviewActivity (com.previewlibrary, not served by Maven
// Central): a full-screen pager over the pictures it was given, opened at the given page, each page
// loading its picture through the loader registered with ZoomMediaLoader; the Number indicator shows
// "page/total". A tap on a picture closes the preview.
package com.previewlibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.MySimpleTarget;

import java.util.ArrayList;
import java.util.List;

public class GPreviewActivity extends FragmentActivity {
    private List<IThumbViewInfo> imgUrls = new ArrayList<>();
    private int currentIndex;
    private ViewPager viewPager;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the picture list, the start page and the indicator type are read here; the fling,
        // drag and sensitivity extras that GPreviewBuilder writes have no effect in this stub,
        // unlike in the library.
        ArrayList<IThumbViewInfo> data = getIntent().getParcelableArrayListExtra(GPreviewBuilder.KEY_IMAGE_PATHS);
        if (data != null) imgUrls = data;
        currentIndex = Math.max(0, Math.min(getIntent().getIntExtra(GPreviewBuilder.KEY_POSITION, 0), imgUrls.size() - 1));
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        root.addView(viewPager);
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        root.addView(indicator, params);
        Object type = getIntent().getSerializableExtra(GPreviewBuilder.KEY_TYPE);
        // A Dot type hides the indicator in this stub, where the library draws a row of dots
        // instead.
        indicator.setVisibility(type == GPreviewBuilder.IndicatorType.Dot || imgUrls.size() < 2 ? View.GONE : View.VISIBLE);
        setContentView(root);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Each page in this stub loads only getUrl() into a plain ImageView, so
                // getVideoUrl() and getBounds() are never read and there is no video page, no
                // zooming and no opening transition.
                return PhotoFragment.of(imgUrls.get(position).getUrl());
            }

            @Override
            public int getCount() {
                return imgUrls.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                showIndicator();
            }
        });
        viewPager.setCurrentItem(currentIndex, false);
        showIndicator();
    }

    private void showIndicator() {
        indicator.setText((currentIndex + 1) + "/" + imgUrls.size());
    }

    public List<IThumbViewInfo> getImgUrls() {
        return imgUrls;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * In this stub the preview simply finishes, without the library's closing animation back to
     * the thumbnail.
     */
    public void transformOut() {
        finish();
    }

    /** One page: the picture at the "url" argument. */
    public static class PhotoFragment extends Fragment {
        static PhotoFragment of(String url) {
            PhotoFragment fragment = new PhotoFragment();
            Bundle args = new Bundle();
            args.putString("url", url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(inflater.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> {
                if (getActivity() instanceof GPreviewActivity) ((GPreviewActivity) getActivity()).transformOut();
            });
            String url = getArguments() == null ? null : getArguments().getString("url");
            if (url != null) {
                MySimpleTarget target = new MySimpleTarget() {
                    @Override
                    public void onResourceReady() {
                    }

                    @Override
                    public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                        imageView.setImageDrawable(errorDrawable);
                    }
                };
                if (url.toLowerCase().endsWith(".gif")) {
                    ZoomMediaLoader.getInstance().getLoader().displayGifImage(this, url, imageView, target);
                } else {
                    ZoomMediaLoader.getInstance().getLoader().displayImage(this, url, imageView, target);
                }
            }
            return imageView;
        }

        @Override
        public void onStop() {
            ZoomMediaLoader.getInstance().getLoader().onStop(this);
            super.onStop();
        }
    }
}
