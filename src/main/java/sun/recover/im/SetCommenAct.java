/*
 * Drives the system settings screen: each row either opens another screen through ActJumpUtils or,
 * for logout and clearing history, asks for confirmation in a bottom popup. showPopView builds
 * that popup and passes an action code to its confirm button, where 1 sends a logout request
 * through TcpMsgHandler and 2 runs clearAllMsg. While the popup is up the whole activity window is
 * dimmed, and the dismiss listener restores it, so cancel, confirm and an outside tap all undim
 * the screen.
 */
package sun.recover.im;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.transsion.imwav.R;

import sun.recover.bean.EventBean;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.CommenSet;
import sun.recover.im.act.MsgSet;
import sun.recover.im.act.UpdateAct;
import sun.recover.im.act.me.ModifyPwdAct;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.PermissionPageUtils;
import sun.recover.utils.T;
import sun.subaux.im.tcp.TcpMsgHandler;

public class SetCommenAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_commen);
        // setHeadTitle and hideRightActive must follow setContentView, since they look up the top
        // bar in the inflated layout.
        setHeadTitle(getString(R.string.string_system_set));
        hideRightActive();
        findViewById(R.id.tvCommon).setOnClickListener(view -> ActJumpUtils.nextAct(this, CommenSet.class));

        findViewById(R.id.tvMsgReMind).setOnClickListener(view -> ActJumpUtils.nextAct(this, MsgSet.class));

        findViewById(R.id.tvLoginOut).setOnClickListener(view -> showPopView(view, getResourceString(R.string.string_exit_account), getResourceString(R.string.string_exit_login), 1));

        findViewById(R.id.tvClearHistory).setOnClickListener(view -> showPopView(view, getResourceString(R.string.string_delete_all_msg), getResourceString(R.string.string_delete_chat_msg), 2));

        findViewById(R.id.aboutLY).setOnClickListener(view -> ActJumpUtils.nextAct(this, UpdateAct.class));

        findViewById(R.id.tvModifyPwd).setOnClickListener(view -> ActJumpUtils.nextAct(this, ModifyPwdAct.class));

        findViewById(R.id.tvAuthor).setOnClickListener(view -> new PermissionPageUtils(SetCommenAct.this).jumpPermissionPage());


    }


    public void showPopView(View anchor, String tip, String title, int action) {
        View contentView = LayoutInflater.from(SunApp.sunApp).inflate(R.layout.bottom_deluser, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the sheet spans the screen
        // and sizes to its rows.
        final PopupWindow pop_window = new PopupWindow(contentView, -1, -2);

        TextView menuVide = contentView.findViewById(R.id.menuVideo);
        View view_line_1 = contentView.findViewById(R.id.view_line_1);
        menuVide.setTextSize(12);
        menuVide.setTextColor(Color.parseColor("#999999"));
        menuVide.setText(tip);
        // A tip made only of spaces hides the grey tip line and its divider, leaving just the
        // action and cancel rows.
        if (TextUtils.isEmpty(tip.trim())) {
            menuVide.setVisibility(View.GONE);
            if (view_line_1 != null) {
                view_line_1.setVisibility(View.GONE);
            }
        }
        contentView.findViewById(R.id.cancel).setOnClickListener(view -> pop_window.dismiss());

        TextView voice = contentView.findViewById(R.id.tvAudio);
        voice.setTextSize(18);
        voice.setText(title);
        voice.setOnClickListener(view -> {
            pop_window.dismiss();
            if (action == 1) {
                TcpMsgHandler.reqLogoutMsg();
            } else if (action == 2) {
                clearAllMsg();
            }
        });
        //设置点击外部可消失
        pop_window.setOutsideTouchable(true);
        // Focusable plus outside-touchable lets a tap outside or the back key dismiss the popup,
        // which also fires the alpha reset below.
        pop_window.setFocusable(true);
        final WindowManager.LayoutParams wl = getWindow().getAttributes();
        // 0.4 alpha dims the activity window behind the popup; it is set on the window, not the
        // popup, so onDismiss must set it back to 1.
        wl.alpha = 0.4f;


        getWindow().setAttributes(wl);
        pop_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                final WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.alpha = 1f;
                getWindow().setAttributes(wl);
            }
        });
        pop_window.setAnimationStyle(R.style.bottom_pop_animation);

        // Shown at the bottom of the window that holds the anchor, raised by the ten20 dimension.
        pop_window.showAtLocation(anchor, Gravity.BOTTOM, 0, (int) SunApp.sunApp.getDimenWidth(R.dimen.ten20));
    }

    /**
     * Deletes every chat record and message row in the local databases, then tells listeners to
     * refresh; the second event publishes an unread count of "0" so unread badges reset.
     */
    public void clearAllMsg() {
        ChatRecordDBHelper.me().deleteAll(ChatRecord.class);
        ChatMsgDBHelper.me().deleteAll(ChatMsg.class);

        EventBean.sendRefreshEvent(4, "");
        T.show(getResourceString(R.string.string_delete_msg_success));
        EventBean.sendRefreshEvent(EventBean.Config.UNREAD_COUNT, "0");
    }
}
