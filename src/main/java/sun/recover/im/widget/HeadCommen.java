/*
 * A header bar that sets its title and visibility for each home tab and opens a drop-down menu
 * from the right icon. The menu leads to group creation or to QR scanning, and a progress bar is
 * shown or hidden when refresh events arrive on the EventBus. The constructor registers the view
 * with the default EventBus, so the owner must call destory when the view is finished with. QR
 * scanning asks for camera permission first, then storage permission, one request per tap, and
 * opens the scan page only once both are granted.
 */
package sun.recover.im.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.transsion.imwav.R;
import com.transsion.tsrouter.qr.QRInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sun.recover.bean.EventBean;
import sun.recover.im.SunApp;
import sun.recover.im.act.creatergroup.GroupOptUtils;
import sun.recover.module.commonselector.RequestCodeHolder;

public class HeadCommen extends FrameLayout {
    TextView tvLeft, tvCenter;
    ImageView imgRight;
    ViewGroup viewGroup;
    /**
     * These are public request codes. The permission codes go to
     * ActivityCompat.requestPermissions, so the results reach the hosting Activity's callback
     * rather than this view.
     */
    public static final int REQ_QR_CODE = 11002;//扫码
    public static final int REQ_PERM_CAMERA = 11003;//摄像头权限
    public static final int REQ_PERM_EXTERNAL_STORAGE = 11004;//读取文件权限

    ProgressBar proSend;

    public HeadCommen(@NonNull Context context) {
        this(context, null);
    }

    public HeadCommen(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    ImageView videoImg;

    public HeadCommen(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the attached root makes the layout's children part of this
        // FrameLayout, which lets initview find them.
        LayoutInflater.from(context).inflate(R.layout.head_left, this);
        initview();
        // The bus now holds a reference to this view until destory unregisters it.
        EventBus.getDefault().register(this);
    }

    private void initview() {
        tvLeft = findViewById(R.id.head_tvTitle);
        tvCenter = findViewById(R.id.center_tvTitle);
        // The centre title starts hidden, and setTvCenter only changes its text, not its
        // visibility.
        tvCenter.setVisibility(GONE);
        imgRight = findViewById(R.id.img_right);
        videoImg = findViewById(R.id.videoImg);
        viewGroup = findViewById(R.id.topHead);
        proSend = (ProgressBar) findViewById(R.id.proSend);
        imgRight.setOnClickListener(v -> showMenu(v));
    }

    public void setTvLeft(String content) {
        tvLeft.setText(content);
    }

    public void setTvCenter(String content) {
        tvCenter.setText(content);
    }

    /**
     * Mapping of viewstatus: 0 shows the app name with the menu icon, 1 shows the contacts title,
     * 2 shows the office title, and 1 and 2 hide the icon. Any other value, for example 3, hides
     * the whole topHead group.
     */
    public void setHomeStatus(int viewstatus) {
        tvLeft.setVisibility(VISIBLE);
        tvCenter.setVisibility(GONE);
        imgRight.setVisibility(VISIBLE);
        viewGroup.setVisibility(VISIBLE);
        // The app name is set first as the default, and branches 1 and 2 then overwrite it.
        tvLeft.setText(getResources().getString(R.string.app_name));
        if (viewstatus == 0) {
            tvLeft.setText(getResources().getString(R.string.app_name));
        } else if (viewstatus == 1) {
            tvLeft.setText(getResources().getString(R.string.string_lianxr));
            imgRight.setVisibility(GONE);
        } else if (viewstatus == 2) {
            tvLeft.setText(getResources().getString(R.string.home_office));
            imgRight.setVisibility(GONE);
        } else {
            viewGroup.setVisibility(GONE);
        }
    }

    private PopupWindow pWindow;
    /**
     * When true, the next tap shows the menu; the dismiss listener sets it back to true.
     */
    boolean menuShow = true;
    private void showMenu(View showView) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.friend_menu_box, null);
        // A new popup and content view are built on every tap, and pWindow keeps only the latest
        // one.
        pWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.findViewById(R.id.menu_createGroup).setOnClickListener(v -> {
            pWindow.dismiss();
            GroupOptUtils.groupReqCreate(getContext(), null, RequestCodeHolder.GROUP_REQUEST_CODE);
        });
        mView.findViewById(R.id.menu_qrScanner).setOnClickListener(v -> {
            pWindow.dismiss();
            startQrCode();
        });
        // Being outside-touchable and focusable lets a tap elsewhere close the popup, which fires
        // the dismiss listener.
        pWindow.setOutsideTouchable(true);     //外部点击窗口消失
        pWindow.setFocusable(true);
        pWindow.setOnDismissListener(() -> menuShow=true);
        if (pWindow != null) {
            if(menuShow) {
                menuShow=false;
                // The menu drops down below the icon, shifted 25 pixels down.
                pWindow.showAsDropDown(showView,0, 25);
            }else{
                pWindow.dismiss();
            }
        }
    }

    /**
     * 开始扫码
     */
    private void startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // This casts the context to Activity, so the header must be inflated with an Activity
            // context or a ClassCastException follows.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(), Manifest.permission.CAMERA)) {
                Toast.makeText(getContext(), SunApp.getResourceString(R.string.string_author_centre_open_camera), Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.CAMERA}, REQ_PERM_CAMERA);
            // The method returns right after the request, so scanning does not go on by itself
            // once permission is granted; the user must choose the menu item again.
            return;
        }
        if(ActivityCompat.checkSelfPermission(getContext(),Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText((Activity) getContext(), SunApp.getResourceString(R.string.string_author_centre_file), Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_PERM_EXTERNAL_STORAGE);
            return;
        }
        ((QRInterface) ARouter.getInstance().build("/transsion_qr/QRService").navigation()).openQRPage(getContext());
    }

    public void destory() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The argument is a View visibility constant such as VISIBLE or GONE.
     */
    public void showVideoImg(int show) {
        videoImg.setVisibility(show);
    }

    public ImageView getVideoImg() {
        return videoImg;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUIEvent(EventBean.RefreshUIEvent refreshUIEvent) {
        // Event content is compared with localized resource strings on the main thread; content
        // that matches neither string leaves the bar unchanged.
        if (refreshUIEvent.getContent().equals(SunApp.sunApp.getString(R.string.refresh_ui_event_show_loading_bar))) {
            proSend.setVisibility(VISIBLE);
        } else if (refreshUIEvent.getContent().equals(SunApp.sunApp.getString(R.string.refresh_ui_event_hide_loading_bar))) {
            proSend.setVisibility(GONE);
        }
    }
}
