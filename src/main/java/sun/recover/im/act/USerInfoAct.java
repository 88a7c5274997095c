/*
 * Activity that shows a contact's profile from a User passed as a parcelable extra, keyed by the
 * class's simple name, with a button that opens a chat with that contact. onCreate binds the
 * views, routes clicks through onClick with the activity as listener, loads the avatar, and fills
 * the labelled fields through showContent only when a user is present. The call button is hidden
 * after setup. showPopView builds a bottom menu that dims the window while it is open.
 */
package sun.recover.im.act;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.transsion.imwav.R;

import sun.recover.im.SunApp;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.chat.click.NPressColor;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.User;
import sun.recover.utils.GlobalUtils;
import sun.recover.utils.T;
import sun.subaux.glide.MyGlide;

public class USerInfoAct extends BaseActivity {
    /**
     * Null when the extra is missing. In that case showContent is skipped, and the fields keep
     * their layout defaults.
     */
    User uSer;

    private LinearLayout rootView;

    TextView tvBirthday, tvEmail, tvJobNumber, tvPhone, tvJob, tvTag, tvName, tvDepartMent, tvEmpNo, tvPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo);


        rootView = findViewById(R.id.rootView);
        tvEmail = findViewById(R.id.tvEmail);

        findViewById(R.id.topHead).setBackgroundColor(Color.WHITE);
        tvPhone = findViewById(R.id.tvPhone);
        tvJobNumber = findViewById(R.id.tvNickName);
        tvEmpNo = findViewById(R.id.tvEmpNo);
        tvJob = findViewById(R.id.tvJob);
        tvDepartMent = findViewById(R.id.tvDepartMent);
        tvName = findViewById(R.id.tvDepartment);

        // The activity itself is the click listener, so both buttons go to the onClick override
        // below.
        findViewById(R.id.tvMsgSend).setOnClickListener(this);
        findViewById(R.id.tvPhoneCall).setOnClickListener(this);
        findViewById(R.id.tvMsgSend).setOnTouchListener(new NPressColor());
        findViewById(R.id.tvPhoneCall).setOnTouchListener(new NPressColor());

        uSer = getIntent().getParcelableExtra(USerInfoAct.class.getSimpleName());
        setHeadTitle(getString(R.string.string_user_info));

        hideRightActive();

        ImageView imgImcon = findViewById(R.id.imgImcon);
        if (uSer != null) {
            if (uSer.getAvatar() != null) {
                MyGlide.displayAvatarImage(this, imgImcon,uSer.getAvatar());
            }
            showContent();
        }
        // The call button is hidden in every case, so the tvPhoneCall branch of onClick only runs
        // if its visibility is changed elsewhere.
        findViewById(R.id.tvPhoneCall).setVisibility(View.GONE);
    }

    /**
     * A null real name is shown as blank, while the other fields go through textSetValue, which
     * puts a label in front of each value.
     */
    private void showContent() {
        String realName = uSer.getRealName();
        if (realName == null) {
            realName = "";
        }

        tvName.setText(realName);
        textSetValue(tvDepartMent, getString(R.string.string_department), uSer.getDepartmentName());

        textSetValue(tvEmpNo, getString(R.string.string_work_number), uSer.getJobNumber());
        tvJobNumber.setText(GlobalUtils.buildNickName(uSer));

        textSetValue(tvEmail, getString(R.string.string_email), uSer.getEmail());

        textSetValue(tvPhone, getString(R.string.string_phone), uSer.getCellphone());

        // A null or empty position name is replaced with the "no position" string. The other
        // fields only replace null values.
        textSetValue(tvJob, getString(R.string.string_job), TextUtils.isEmpty(uSer.getPositionName()) ? getString(R.string.string_no_position_present) : uSer.getPositionName());

    }

    /**
     * The result is the label, four spaces, then the value. Only null is replaced, by the
     * lazy-tips string; an empty value stays empty, giving just the label and the spaces.
     */
    public void textSetValue(TextView textView, String text, String value) {
        if (value == null) {
            value = getString(R.string.string_lazy_tips);
        }
        textView.setText(text + "    " + value);
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs first, and then the view id picks the action here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvMsgSend:
                // Any exception from building the chat entry or starting the chat screen is caught
                // and reported with a toast, so the profile screen stays open.
                try {
                    USerChatAct.startUserChat(ChatMsg.getBeanToMsgChat(uSer));
                } catch (Exception e) {
                    e.printStackTrace();
                    T.show(getResourceString(R.string.string_chatid_false));
                }
                break;
            case R.id.tvPhoneCall:
                showPopView(v,this);
                break;
        }
    }

    /**
     * Inflates the menu with the application context into a full-width popup. It is focusable and
     * outside-touchable, so tapping outside dismisses it. Each option dismisses the popup first.
     */
    public void showPopView(View anchor, Activity context) {
        View view = LayoutInflater.from(SunApp.sunApp).inflate(R.layout.bottom_medio, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.menuVideo).setOnTouchListener(new NPressColor());
        view.findViewById(R.id.cancel).setOnTouchListener(new NPressColor());
        view.findViewById(R.id.tvAudio).setOnTouchListener(new NPressColor());
        view.findViewById(R.id.menuVideo).setOnClickListener(v -> {
            popupWindow.dismiss();

            if (uSer == null) {
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        view.findViewById(R.id.tvAudio).setOnClickListener(v -> {
            popupWindow.dismiss();
            if (uSer == null) {
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        //设置背景变灰
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // The host window is dimmed to 0.4 alpha while the popup is open; the dismiss listener
        // sets it back to 1 for every kind of dismissal.
        lp.alpha = 0.4f;
        context.getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });

        // The popup is anchored to the bottom of the screen and raised by the ten20 dimension.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, (int) SunApp.sunApp.getDimenWidth(R.dimen.ten20));
    }
}
