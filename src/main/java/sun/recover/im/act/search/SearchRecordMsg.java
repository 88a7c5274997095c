/*
 * Adapter listing chat-record search results. Each row shows the conversation name, then either
 * the matched message with the search word highlighted or a count string when several messages
 * matched. The avatar is picked by source type. It follows the same preview rule as SearchFriend:
 * with isMore and more than three results, row 3 becomes a "more" row that asks the callback for
 * record mode. Tapping any other row sends its RecordMsgBean to the callback.
 */
package sun.recover.im.act.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.chat.click.NPressColor;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.entity.Group;
import sun.recover.utils.groupavatar.GroupAvatarLoader;
import sun.subaux.glide.MyGlide;

public class SearchRecordMsg extends SearchBaseAdapter {
    Context context;
    boolean isOpen = false;
    public SearchRecordMsg(List<RecordMsgBean> user, Context context) {
        list = user;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (!isMore) {
            isOpen = false;
            return list.size();
        } else {
            if (isMore && list.size() > 3) {
                isOpen = true;
                return 4;
            }
        }
        isOpen = false;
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
        FriendHold hold ;
        if (convertView == null) {
            hold = new FriendHold();
            LayoutInflater from = LayoutInflater.from(context);
            convertView = from.inflate(R.layout.adp_record_friend, parent, false);
            hold.nameTv = convertView.findViewById(R.id.tvDepartment);
            hold.msgTv = convertView.findViewById(R.id.tvMsg);
            hold.imgview = convertView.findViewById(R.id.imgview);
            hold.topMain = convertView.findViewById(R.id.topMain);
            hold.moreName = convertView.findViewById(R.id.moreName);
            hold.layoutContent = convertView.findViewById(R.id.layoutContent);
            convertView.setTag(hold);
        } else {
            hold = (FriendHold) convertView.getTag();
        }
        // The press-color touch listener is set on every bind, recycled views included.
        hold.topMain.setOnTouchListener(new NPressColor());
        // The more row hides the content and routes its click to choosePosition(4), the HISTORY
        // code.
        if (isOpen && position == 3) {
            hold.moreName.setVisibility(View.VISIBLE);
            hold.layoutContent.setVisibility(View.GONE);
            hold.moreName.setOnClickListener(view -> {
                if (seachCallBack != null) {
                    seachCallBack.choosePosition(4);
                }
            });
        } else {
            RecordMsgBean recordMsgBean = (RecordMsgBean) list.get(position);
            hold.moreName.setVisibility(View.GONE);
            hold.layoutContent.setVisibility(View.VISIBLE);
            hold.nameTv.setText(recordMsgBean.getName());
            // A bean with count 1 shows its text highlighted; any other count uses the
            // chat_history_mult_msg string with the count filled in.
            if (recordMsgBean.getCount() == 1) {
                hold.msgTv.setText(WordUtils.getColorString(recordMsgBean.getMsg(), word));
            } else {
                String str = context.getString(R.string.chat_history_mult_msg, recordMsgBean.getCount());
                hold.msgTv.setText(str);
            }
            hold.topMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (seachCallBack != null) {
                        seachCallBack.serachCallBack(list.get(position));
                    }
                }
            });
            // Source type 0 uses the bean's icon. Type 1 draws the group avatar when a group with
            // this team id is stored locally, and otherwise falls back to the icon. Any other type
            // uses the icon.
            if (recordMsgBean.getSourceType() == 0 ) {
                MyGlide.displayAvatarImage(context, hold.imgview, recordMsgBean.getIcon());
            } else if (recordMsgBean.getSourceType() == 1){
                Group data = GroupDBHelper.me().getDbBeanGroup("" + recordMsgBean.getTeamId());
                if (data != null) {
                    GroupAvatarLoader.getInstance().displayGroupAvatar(data, hold.imgview);
                } else {
                    MyGlide.displayAvatarImage(context, hold.imgview, recordMsgBean.getIcon());
                }
            } else {
                MyGlide.displayAvatarImage(context, hold.imgview, recordMsgBean.getIcon());
            }
        }
        return convertView;
    }

    class FriendHold {
        TextView nameTv;
        ViewGroup layoutContent;
        TextView moreName;
        TextView msgTv;
        ImageView imgview;
        FrameLayout topMain;
    }
}
