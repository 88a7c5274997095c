package sun.recover.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.transsion.imwav.R;

/**
 * The screens' top bar (id topView): back arrow and left title, the centred title with the
 * member count beside it (nameOrg), and on the right either the screen's actions (rightSure text,
 * rightBt button, rightIv icon) or the main screen's video/feedback icons. The back arrow finishes
 * the hosting activity until a screen sets its own listener.
 */
public class GeneralTopView extends FrameLayout {
    private View topHead;
    private ImageView leftIv;
    private TextView leftTv;
    private TextView centerTv;
    private TextView nameOrg;
    private View rightLayout;
    private TextView rightSure;
    private Button rightBt;
    private ImageView rightIv;
    private View mainRightLayout;
    private ImageView videoImg;
    private ImageView feedbackImg;
    private View topLine;

    public GeneralTopView(@NonNull Context context) {
        this(context, null);
    }

    public GeneralTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.general_top_view, this);
        topHead = findViewById(R.id.topHead);
        leftIv = findViewById(R.id.leftIv);
        leftTv = findViewById(R.id.leftTv);
        centerTv = findViewById(R.id.centerTv);
        nameOrg = findViewById(R.id.nameOrg);
        rightLayout = findViewById(R.id.rightLayout);
        rightSure = findViewById(R.id.rightSure);
        rightBt = findViewById(R.id.rightBt);
        rightIv = findViewById(R.id.rightIv);
        mainRightLayout = findViewById(R.id.mainRightLayout);
        videoImg = findViewById(R.id.videoImg);
        feedbackImg = findViewById(R.id.feedbackImg);
        topLine = findViewById(R.id.topLine);
        leftIv.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitle(String title) {
        centerTv.setText(title);
    }

    /** The title on the left, beside the back arrow. */
    public void setLeftTv(String title) {
        leftTv.setText(title);
        leftTv.setVisibility(VISIBLE);
    }

    public void setTopBg(int colorRes) {
        topHead.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setRightSureClick(OnClickListener listener) {
        rightSure.setVisibility(VISIBLE);
        rightSure.setOnClickListener(listener);
    }

    public void setRightBtClick(OnClickListener listener) {
        rightBt.setVisibility(VISIBLE);
        rightBt.setOnClickListener(listener);
    }

    public void setRightIvClick(OnClickListener listener) {
        rightIv.setVisibility(VISIBLE);
        rightIv.setOnClickListener(listener);
    }

    /** Hides the screen's right-hand actions. */
    public void hindRightLayout() {
        rightLayout.setVisibility(GONE);
    }

    /** The main screen's right side: the video and feedback icons instead of the actions. */
    public void showMainRightLayout() {
        rightLayout.setVisibility(GONE);
        mainRightLayout.setVisibility(VISIBLE);
    }

    public void hindMainRightLayout() {
        mainRightLayout.setVisibility(GONE);
    }

    public void hideTopLine() {
        topLine.setVisibility(GONE);
    }

    /** Drops the click listeners, which hold the hosting screen. */
    public void destory() {
        leftIv.setOnClickListener(null);
        rightSure.setOnClickListener(null);
        rightBt.setOnClickListener(null);
        rightIv.setOnClickListener(null);
        videoImg.setOnClickListener(null);
        feedbackImg.setOnClickListener(null);
    }

    public View getTopHead() {
        return topHead;
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public TextView getNameOrg() {
        return nameOrg;
    }

    public TextView getRightSure() {
        return rightSure;
    }

    public Button getRightBt() {
        return rightBt;
    }

    public ImageView getVideoImg() {
        return videoImg;
    }

    public ImageView getFeedbackImg() {
        return feedbackImg;
    }
}
