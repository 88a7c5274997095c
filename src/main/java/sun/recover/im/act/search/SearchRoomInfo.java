/*
 * Shows group search results as list rows, each with the group avatar and its name highlighted by
 * the search word. When the inherited isMore flag is set and there are more than three groups, it
 * shows only the first three plus a fourth "more" row, which reports position 3 through
 * choosePosition. getCount decides whether that "more" row exists and stores the answer in isOpen,
 * which getView then reads. Tapping a group row passes that Group to serachCallBack.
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
import sun.recover.im.dblib.entity.Group;
import sun.recover.utils.groupavatar.GroupAvatarLoader;

public class SearchRoomInfo extends SearchBaseAdapter {
    Context             context;
    /**
     * Set again by every getCount call and read by getView, so getView relies on getCount having
     * run since the list or isMore last changed.
     */
    boolean isOpen = false;
    public SearchRoomInfo(List<Group> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        if(!isMore){
            isOpen = false;
            return list.size();
        }else{
            // For example, isMore with 7 groups gives 4 rows: groups 0 to 2, then the "more" row.
            // With 3 or fewer groups, every group gets its own row and no "more" row appears.
            if(isMore && list.size() > 3){
                isOpen = true;
                return 3+1;
            }else{
                isOpen = false;
                return list.size();
            }
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = view;
        if (view == null) {
            FriendHold holder = new FriendHold();
            v = LayoutInflater.from(context).inflate(R.layout.adp_room_adt,viewGroup,false);
            holder.imgview = (ImageView) v.findViewById(R.id.imgview);
            holder.nameTv = (TextView) v.findViewById(R.id.nameTv);
            holder.orgPart = (TextView) v.findViewById(R.id.orgPart);
            holder.layoutContent = (ViewGroup) v.findViewById(R.id.layoutContent);
            holder.moreName = (TextView) v.findViewById(R.id.moreName);
            holder.topMain = (FrameLayout) v.findViewById(R.id.topMain);
            v.setTag(holder);
        }

        FriendHold holder = (FriendHold) v.getTag();

        // A new touch listener is set on every bind, replacing the one the recycled row carried.
        holder.topMain.setOnTouchListener(new NPressColor());

        holder.orgPart.setVisibility(View.GONE);

        // Row 3 becomes the "more" row only when getCount capped the list. Otherwise row 3 shows
        // the fourth group as usual.
        if(isOpen && position == 3){
            holder.moreName.setVisibility(View.VISIBLE);
            holder.layoutContent.setVisibility(View.GONE);
            holder.moreName.setOnClickListener(v1 -> {
                if (seachCallBack != null) {
                    seachCallBack.choosePosition(3);
                }
            });
            holder.imgview.setVisibility(View.GONE);
        }else{
            holder.imgview.setVisibility(View.VISIBLE);
            holder.nameTv.setText(WordUtils.getColorString(((Group) list.get(position)).getName(), word));
            holder.moreName.setVisibility(View.GONE);
            holder.layoutContent.setVisibility(View.VISIBLE);
            // The listener is replaced on each bind so that it captures this row's position, not
            // the position the recycled view showed before.
            holder.topMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (seachCallBack != null) {
                        seachCallBack.serachCallBack(list.get(position));
                    }
                }
            });
            GroupAvatarLoader.getInstance().displayGroupAvatar((Group) list.get(position), holder.imgview);
        }
        return v;
    }
    class FriendHold {
        ImageView imgview;
        TextView nameTv;
        TextView orgPart;
        ViewGroup layoutContent;
        TextView moreName;
        FrameLayout topMain;
    }
}
