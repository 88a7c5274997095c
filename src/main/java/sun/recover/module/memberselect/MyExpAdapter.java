/*
 * Binds a list of BeanGroupXpd groups to an ExpandableListView. Each group gets a row with its
 * name, avatar and checkbox, and each loaded User gets a child row with name, avatar and checkbox.
 * Row state is read straight from the check flags on those objects, so redrawing after a flag
 * change is enough to update the checkboxes. Tapping a group checkbox sets or clears every
 * member's flag at once, then calls back to the owning screen through OnAdapterClick so it can
 * recount the selection.
 */
package sun.recover.module.memberselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.bean.BeanGroupXpd;
import sun.recover.im.dblib.entity.User;
import sun.recover.utils.groupavatar.GroupAvatarLoader;
import sun.subaux.glide.MyGlide;

public class MyExpAdapter extends BaseExpandableListAdapter {

    /**
     * Holds the list reference passed in by the activity, so flag changes made on either side are
     * seen by both.
     */
    private List<BeanGroupXpd> parentList = new ArrayList<>();
    private Context context;
    private ExpandableListView exListView;
    /**
     * Called after a group checkbox changes flags; when null, the list is only redrawn.
     */
    private OnAdapterClick onAdapterClick;

    public MyExpAdapter(Context context, List<BeanGroupXpd> parentList, ExpandableListView exListView, OnAdapterClick onAdapterClick) {
        this.context = context;
        this.parentList = parentList;
        this.exListView = exListView;
        this.onAdapterClick = onAdapterClick;
    }

    /**
     * Implemented by the screens that use this adapter, to recount selected users after bulk
     * changes.
     */
    interface OnAdapterClick {
        public void onNotifyData();
    }

    /**
     * Shared by both row types: group rows fill groupText and groupBox, child rows fill childText
     * and childBox, and both use imgview.
     */
    private class ViewHolder {
        TextView groupText;
        CheckBox groupBox;
        TextView childText;
        CheckBox childBox;
        ImageView imgview;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects the group's user list to be loaded; getChildrenCount reports zero otherwise, so
        // no children are requested for such a group.
        return parentList.get(groupPosition).getUserList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the child's position within its group.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is offered; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_child, null);
            viewHolder.imgview = (ImageView) convertView.findViewById(R.id.imgview);
            viewHolder.childText = (TextView) convertView.findViewById(R.id.id_text);
            viewHolder.childBox = (CheckBox) convertView.findViewById(R.id.id_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.childText.setText(parentList.get(groupPosition).getUserList().get(childPosition).getRealName());
        MyGlide.displayAvatarImage(context, viewHolder.imgview, parentList.get(groupPosition).getUserList().get(childPosition).getAvatar());

        // Flag 0 shows the box unticked, and any other value shows it ticked.
        if (parentList.get(groupPosition).getUserList().get(childPosition).getCheckStatus() == 0) {
            viewHolder.childBox.setChecked(false);
        } else {
            viewHolder.childBox.setChecked(true);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose members were not loaded has no children.
        if (parentList.get(groupPosition).getUserList() == null) {
            return 0;
        }
        return parentList.get(groupPosition).getUserList().size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return parentList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_group, null);
            viewHolder.imgview = (ImageView) convertView.findViewById(R.id.imgview);
            viewHolder.groupText = (TextView) convertView.findViewById(R.id.nameTv);
            viewHolder.groupBox = (CheckBox) convertView.findViewById(R.id.id_group_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.groupText.setText(parentList.get(groupPosition).getGroupInfo().getName());
        // Captured at bind time; the click listener below uses this value, and each click ends in
        // notifyDataSetChanged, which rebinds the row with the new flag.
        final int isGroupCheckd = parentList.get(groupPosition).getCheckStatus();

        GroupAvatarLoader.getInstance().displayGroupAvatar(parentList.get(groupPosition).getGroupInfo(), viewHolder.imgview);

        if (isGroupCheckd == 0) {
            viewHolder.groupBox.setChecked(false);
        } else {
            viewHolder.groupBox.setChecked(true);
        }
        viewHolder.groupBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v.findViewById(R.id.id_group_checkbox);

                // The expand state is toggled first, and checking then expands again: an expanded
                // unchecked group is collapsed and reopened, while an expanded checked group ends
                // collapsed.
                if (!isExpanded) {
                    exListView.expandGroup(groupPosition);
                } else {
                    exListView.collapseGroup(groupPosition);
                }

                if (isGroupCheckd == 0) {
                    exListView.expandGroup(groupPosition);//展开父会议的
                    cb.setChecked(true);

                    // Checking the group ticks every loaded member, and the branch below clears
                    // them all.
                    parentList.get(groupPosition).setCheckStatus(1);
                    List<User> users = parentList.get(groupPosition).getUserList();
                    if (users != null) {
                        for (User user : users) {
                            user.setCheckStatus(1);//展开会议的全选
                        }
                    }

                } else {
                    cb.setChecked(false);
                    parentList.get(groupPosition).setCheckStatus(0);
                    List<User> users = parentList.get(groupPosition).getUserList();
                    if (users != null) {
                        for (User user : users) {
                            user.setCheckStatus(0);
                        }
                    }
                }
                // The callback runs before the redraw, so the owner recounts from the updated
                // flags.
                if (onAdapterClick != null) {
                    onAdapterClick.onNotifyData();
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so the owning screen's child click listener receives taps.
        return true;
    }
}
