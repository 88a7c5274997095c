/*
 * Shows a bottom popup, over the current Activity, that clears one conversation's history.
 * Confirming deletes the stored records for targetId, blanks the conversation's summary row, sends
 * a clear message and then calls deleteBack. The Activity window is dimmed while the popup is open
 * and restored when it closes by any route.
 */
package sun.recover.utils;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.transsion.imwav.R;

import sun.recover.im.SunApp;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.module.BaseStack;
import sun.subaux.im.usermanager.MeUtils;

public class DialogPop {

    public interface DeleteBack {
        void delete();
    }

    /**
     * view is used only as the anchor whose window hosts the popup.
     */
    public static void showPop(View view, String targetId, final DeleteBack deleteBack) {
        View view1 = BaseStack.newIntance().currentActivity().getLayoutInflater().inflate(R.layout.bottom_history, null);
        final PopupWindow popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view1.findViewById(R.id.tvClearHistory).setOnClickListener(view22 -> {
            popupWindow.dismiss();
            ChatRecordDBHelper.me().delDbTable(targetId);
            // The summary row is keyed by targetId followed by the current user's id, e.g. target
            // "25" and user 3 give "253".
            ChatMsg msgChatId = ChatMsgDBHelper.me().getMsgChatId(targetId + MeUtils.getId());
            msgChatId.setTagName("");
            msgChatId.setContent("");
            msgChatId.setMsgType(0);
            ChatMsgDBHelper.me().upAddMsgChat(msgChatId);
            MsgManager.sendUserChatMsg(null, "clear.allmsg");
            T.show(SunApp.getResourceString(R.string.string_chatrecord_delete_success));
            if (deleteBack != null)
                deleteBack.delete();
        });
        view1.findViewById(R.id.cancel).setOnClickListener(view12 -> popupWindow.dismiss());
        // Focusable plus outside-touchable lets an outside tap or back press close the popup,
        // which runs the dismiss listener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        WindowManager.LayoutParams params = BaseStack.newIntance().currentActivity().getWindow().getAttributes();
        // Dims the Activity to 40% opacity. The dismiss listener restores 1f, and both read
        // currentActivity() when they run, so the restore applies to whichever Activity is current
        // when the popup closes.
        params.alpha = 0.4f;
        BaseStack.newIntance().currentActivity().getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = BaseStack.newIntance().currentActivity().getWindow().getAttributes();
                params.alpha = 1f;
                BaseStack.newIntance().currentActivity().getWindow().setAttributes(params);
            }
        });
        popupWindow.setAnimationStyle(R.style.bottom_pop_animation);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, (int) SunApp.sunApp.getDimenWidth(R.dimen.ten20));
    }

}
