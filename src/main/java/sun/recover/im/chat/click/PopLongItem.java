/*
 * Builds the long-press menu for a chat message and hands the clicked label to PopManager. show
 * picks a fixed label array from the message type, whether the record's type is 1, whether the
 * message is inside the two-minute recall window, and whether a local file is recorded. It then
 * shows a FloatMenu at the touch point; PopManager gets the same array to map the clicked index
 * back to a label.
 */
package sun.recover.im.chat.click;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.transsion.imwav.R;

import sun.recover.im.SunApp;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.module.click.FloatMenu;
import sun.recover.utils.UtilsTime;

public class PopLongItem  {
    /**
     * 60*2*1000 = 120000 ms. Messages older than this lose the recall item.
     */
    public static final int T2S =60*2*1000;
    /**
     * Read from string resources per instance. PopManager reads the same resources and matches
     * clicks by string equality, so both must keep the same resource ids.
     */
    public final String COPY = SunApp.sunApp.getString(R.string.string_copy);
    public final String DELETE = SunApp.sunApp.getString(R.string.string_delete);
    public final String CALLBACK = SunApp.sunApp.getString(R.string.string_back);
    public final String REPLY = SunApp.sunApp.getString(R.string.string_reply);
    public final String TRANISMIT= SunApp.sunApp.getString(R.string.string_tranismit);
    public final String MULTSELECT = SunApp.sunApp.getString(R.string.string_mult_select);
    public final String SAVE = SunApp.sunApp.getString(R.string.string_save);


    /**
     * Nothing is shown for a null context, an activity without window focus, or a message type
     * outside 0–5, 7, 8 and 9. The context must be an Activity, or the cast fails.
     */
    public void  show(Context context, Point point, ChatRecord msg, ItemClickListener listener ){
        if (context==null){
            return;
        }
        Activity act=(Activity) context;
        if (!act.hasWindowFocus()){
            return;
        }
        FloatMenu floatMenu=new FloatMenu(act);
        // When true, REPLY is added to whichever list is chosen.
        boolean support=showReplyItem(msg);
        String[] mItems;
        switch (msg.getMsgType()){
            case 0:
            case 5:
            case 7:
            case 9:
                // Records of type 1 never get CALLBACK; other records get it only inside the
                // recall window.
                if (msg.getType()==1){
                    if (support){
                        mItems=new  String[]{COPY,DELETE,REPLY,TRANISMIT,MULTSELECT};
                    }else{
                        mItems=new  String[]{COPY,DELETE,TRANISMIT,MULTSELECT};
                    }
                    floatMenu.items(mItems);
                }else{
                    // A send time ahead of UtilsTime's clock gives a negative age and keeps recall
                    // available. For example, a message sent 90000 ms ago is not above 120000, so
                    // CALLBACK is listed.
                    long sendTime = msg.getTime();
                    long curTime = UtilsTime.getSystemTime();
                    // recall is only offered within the first two minutes
                    if (curTime - sendTime > T2S) {
                        if (support){
                            mItems=new  String[]{COPY,DELETE,REPLY,TRANISMIT,MULTSELECT};
                        }else{
                            mItems=new  String[]{COPY,DELETE,TRANISMIT,MULTSELECT};
                        }
                    } else {
                        if (support){
                            mItems=new  String[]{COPY,DELETE,REPLY,CALLBACK,TRANISMIT,MULTSELECT};
                        }else{
                            mItems=new  String[]{COPY,DELETE,CALLBACK,TRANISMIT,MULTSELECT};
                        }
                    }
                    floatMenu.items(mItems);
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                // SAVE appears only while no local file is recorded. For type 3 the test is null
                // alone, so an empty path counts as saved; the other branches treat an empty
                // string as missing.
                if (msg.getType()==1){
                    if (msg.getMsgType()==3){
                        if (msg.getLocalUrl()==null){
                            if (support){
                                mItems=new  String[]{DELETE,REPLY,TRANISMIT,MULTSELECT,SAVE};
                            }else{
                                mItems=new  String[]{DELETE,TRANISMIT,MULTSELECT,SAVE};
                            }
                        }else {
                            if (support){
                                mItems=new  String[]{DELETE,REPLY,TRANISMIT,MULTSELECT};
                            }else{
                                mItems=new  String[]{DELETE,TRANISMIT,MULTSELECT};
                            }
                        }
                    }else {
                        if (TextUtils.isEmpty(msg.getLocalUrl())){
                            if (support){
                                mItems=new  String[]{DELETE,REPLY,TRANISMIT,MULTSELECT,SAVE};
                            }else{
                                mItems=new  String[]{DELETE,TRANISMIT,MULTSELECT,SAVE};
                            }
                        }else {
                            if (support){
                                mItems=new  String[]{DELETE,REPLY,TRANISMIT,MULTSELECT};
                            }else{
                                mItems=new  String[]{DELETE,TRANISMIT,MULTSELECT};
                            }
                        }
                    }
                    floatMenu.items(mItems);

                }else{
                    // Here CALLBACK precedes REPLY. For example, a type-3 message of another
                    // record type, sent 90 s ago, with no local file and reply support, shows
                    // DELETE, CALLBACK, REPLY, TRANISMIT, MULTSELECT, SAVE.
                    long sendTime = msg.getTime();
                    long curTime = UtilsTime.getSystemTime();
                    if (curTime - sendTime > T2S) {
                        if (!TextUtils.isEmpty(msg.getLocalUrl())){
                            if (support){
                                mItems=new  String[]{DELETE,REPLY,TRANISMIT,MULTSELECT};
                            }else {
                                mItems=new  String[]{DELETE,TRANISMIT,MULTSELECT};
                            }
                        }else {
                            if (support){
                                mItems=new  String[]{DELETE,REPLY,TRANISMIT,MULTSELECT,SAVE};
                            }else {
                                mItems=new  String[]{DELETE,TRANISMIT,MULTSELECT,SAVE};
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(msg.getLocalUrl())){
                            if (support){
                                mItems=new  String[]{DELETE,CALLBACK,REPLY,TRANISMIT,MULTSELECT};
                            }else {
                                mItems=new  String[]{DELETE,CALLBACK,TRANISMIT,MULTSELECT};
                            }
                        }else {
                            if (support){
                                mItems=new  String[]{DELETE,CALLBACK,REPLY,TRANISMIT,MULTSELECT,SAVE};
                            }else {
                                mItems=new  String[]{DELETE,CALLBACK,TRANISMIT,MULTSELECT,SAVE};
                            }
                        }
                    }
                    floatMenu.items(mItems);
                }
                break;
            // Type 8 has no forward item and ignores age and local files.
            case 8:
                if (support){
                    mItems=new  String[]{COPY,DELETE,REPLY,MULTSELECT};
                }else {
                    mItems=new  String[]{COPY,DELETE,MULTSELECT};
                }
                floatMenu.items(mItems );
                break;
            default:
                return;
        }

        // Menu position i is always mItems[i], since the listener gets the same array.
        floatMenu.show(point);
        floatMenu.setOnItemClickListener( new PopManager( msg, mItems,listener));
    }


    /**
     * Allowed for records of type 1, or of type 0 whose send status is 1. Message types 20, 21 and
     * 22 never allow it, and a null record gives false.
     */
    private boolean  showReplyItem(ChatRecord msg){
        if (msg==null){
            return  false;
        }
        boolean support=(msg.getType()==0&&msg.getMsgSendStatus()== 1)||msg.getType()==1;
        support=support&&msg.getMsgType()!=20&&msg.getMsgType()!=21&&msg.getMsgType()!=22;
        return support;
    }

    public interface ItemClickListener {
        void OnClick(ChatRecord dbMsg, String item);
    }
}
