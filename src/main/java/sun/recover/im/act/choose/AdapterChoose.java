/*
 * Lists pickable entries as rows with a name, an optional organisation line, an avatar and, in
 * multi-choose mode, a check image that mirrors each bean's status. Every bind gives the row a
 * fresh click listener that holds the image view, the bean and the mode at bind time. In
 * multi-choose mode a click flips the bean's status and image. Every click reports to the
 * registered CallBack. The bean list is held by reference, so status changes made by clicks are
 * still there when rows are bound again.
 */
package sun.recover.im.act.choose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.entity.Group;
import sun.recover.log.Nlog;
import sun.recover.utils.groupavatar.GroupAvatarLoader;
import sun.subaux.glide.MyGlide;

public class AdapterChoose extends BaseAdapter {
    List<ChBean> list;
    Context context;
    /**
     * Defaults to single choose: the check image is hidden and clicks report chooseStatus 0.
     */
    boolean isMulChoose = false;
    CallBack callBack;
    /**
     * The list is stored as given, so later changes by the caller show up on the next getCount or
     * getView call.
     */
    public AdapterChoose(List<ChBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public boolean isMulChoose() {
        return isMulChoose;
    }

    public void setMulChoose(boolean mulChoose) {
        isMulChoose = mulChoose;
    }

    @Override
    public int getCount() {
        Nlog.show("getCount "+list.size());
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and gets its view holder stored in the tag; a recycled row
        // reuses the holder it already has.
        if(convertView == null) {
            FriendHold friendHold = new FriendHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.tran_mit_item, parent, false);
            friendHold.imgIcon = (ImageView) convertView.findViewById(R.id.imgview);
            friendHold.imgChoose = (ImageView) convertView.findViewById(R.id.checkbox);
            friendHold.topMain = (LinearLayout) convertView.findViewById(R.id.mainonclick);
            friendHold.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            friendHold.orgPart = (TextView) convertView.findViewById(R.id.orgPart);
            convertView.setTag(friendHold);
        }
        FriendHold friendHold = (FriendHold) convertView.getTag();
        ChBean beanChoose = list.get(position);
        // The listener is replaced on every bind because a recycled row may now show another bean;
        // since it holds isMulChoose as it was at bind time, a mode change only reaches rows that
        // are bound again.
        friendHold.topMain.setOnClickListener(new ChooseONcli(friendHold.imgChoose, beanChoose, isMulChoose));
        if (isMulChoose) {
            friendHold.imgChoose.setVisibility(View.VISIBLE);
            // Status 0 shows the empty check and any other value shows the checked image.
            if (beanChoose.getStatus() == 0) {
                friendHold.imgChoose.setImageResource(R.drawable.ic_check);
            } else {
                friendHold.imgChoose.setImageResource(R.drawable.ic_checked);
            }
        } else {
            friendHold.imgChoose.setVisibility(View.GONE);
        }
        friendHold.nameTv.setText(beanChoose.getName());
        // Only null hides the organisation line; an empty string keeps the line visible with no
        // text.
        if (beanChoose.getOrg() != null) {
            friendHold.orgPart.setVisibility(View.VISIBLE);
            friendHold.orgPart.setText(beanChoose.getOrg());
        } else {
            friendHold.orgPart.setVisibility(View.GONE);
        }
        // Source type 1 is drawn with the group avatar loader from the local group table, or from
        // the bean's icon URL when the group is not stored; every other type loads the icon URL.
        if (beanChoose.getSourceType() == 1) {
            Group group = GroupDBHelper.me().getDbBeanGroup(beanChoose.id);
            if (group != null) {
                GroupAvatarLoader.getInstance().displayGroupAvatar(group,friendHold.imgIcon);
            } else {
                MyGlide.displayAvatarImage(context,friendHold.imgIcon, beanChoose.getIcon());
            }
        } else {
            MyGlide.displayAvatarImage(context,friendHold.imgIcon, beanChoose.getIcon());
        }
        return convertView;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    class FriendHold {
        ImageView imgChoose, imgIcon;
        LinearLayout topMain;
        TextView nameTv, orgPart;
    }

    class ChooseONcli implements View.OnClickListener {
        ImageView img;
        ChBean chBean;
        boolean isCheck;

        public ChooseONcli(ImageView img, ChBean chBean, boolean isCheck) {
            this.img = img;
            this.chBean = chBean;
            this.isCheck = isCheck;
        }

        @Override
        public void onClick(View v) {
            // Reports the change made: -1 when a selected bean is cleared, 1 when it is selected,
            // and 0 when not in multi-choose mode; e.g. a bean with status 1 is set to 0 and
            // reports -1.
            int chooseStatus = 0;
            if (isCheck) {
                if (chBean.getStatus() > 0) {
                    chooseStatus = -1;
                    chBean.setStatus(0);
                    img.setImageResource(R.drawable.ic_check);
                } else {
                    chooseStatus = 1;
                    chBean.setStatus(1);
                    img.setImageResource(R.drawable.ic_checked);
                }
            }
            // Fires in single-choose mode too, with isCheck false, so the listener can treat a tap
            // as a direct pick.
            if (callBack != null) {
                callBack.callBack(chBean, isCheck, chooseStatus);
            }
        }
    }

    /**
     * Implemented by the screen that owns the adapter and registered through setCallBack; it
     * receives the clicked bean, the mode and the status change.
     */
    public interface CallBack {
        void callBack(ChBean chBean, boolean isCheck, int chooseStatus);
    }
}
