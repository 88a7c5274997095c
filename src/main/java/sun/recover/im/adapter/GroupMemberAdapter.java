/*
 * Shows group members in a RecyclerView split into titled sections. A User whose userId equals
 * "userHead", ignoring case, is a title row showing its nickname; every other User is a member row
 * with name, department, avatar and an optional check image. The isShowCheck flag switches member
 * rows between two modes. When it is off, a row tap goes to OnItemClickListener. When it is on,
 * tapping the row or its check image flips the User's check status between 0 and 1 and swaps the
 * image directly. scrollToPosition lets the GroupRecyclerView jump to a section by its title text.
 */
package sun.recover.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.dblib.entity.User;
import sun.recover.utils.GlobalUtils;
import sun.recover.widget.RoundImageView;
import sun.recover.widget.grouplist.GroupAdapter;
import sun.recover.widget.grouplist.GroupRecyclerView;
import sun.subaux.glide.MyGlide;

public class GroupMemberAdapter extends GroupAdapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, so check status changes are written into the caller's own User objects.
     */
    private List<User> mDataList;

    /**
     * View types returned by getItemViewType; any type other than 0 inflates a member row.
     */
    private static final int VIEW_TYPE_ITEM_TIME = 0;
    private static final int VIEW_TYPE_ITEM_CONTENT = 1;

    public GroupMemberAdapter(Context mContext, List<User> strings) {
        this.mContext = mContext;
        this.mDataList = strings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM_TIME) {
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_title, parent, false));
        } else {
            return new ContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_content, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry returns early and leaves the holder showing its previous content.
        final User user = mDataList.get(position);
        if (user == null) {
            return;
        }

        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).mTextTitle.setText(user.getNickName());
        } else if (holder instanceof ContentHolder) {
            ((ContentHolder) holder).clRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShowCheck is read at tap time, so a tap follows the current mode even if
                    // the row was bound under the other.
                    if (!isShowCheck) {
                        if (listener != null) {
                            listener.onItemClick(user);
                        }
                    } else {
                        // 1 becomes 0 and 0 becomes 1; any other status, such as 2 drawn with
                        // ic_check_unable, is left alone, so that row cannot be toggled.
                        if (user.getCheckStatus() == 1) {
                            ((ContentHolder) holder).mCheckBox.setImageResource(R.drawable.ic_check);
                            user.setCheckStatus(0);
                        } else if (user.getCheckStatus() == 0) {
                            user.setCheckStatus(1);
                            ((ContentHolder) holder).mCheckBox.setImageResource(R.drawable.ic_checked);
                        }
                    }
                }
            });
            ((ContentHolder) holder).mTvName.setText(GlobalUtils.buildName(user));
            ((ContentHolder) holder).mTvDep.setText(user.getDepartmentName());
            ((ContentHolder) holder).mCheckBox.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
            // The image is chosen from the stored status on every bind, so a recycled row shows
            // this user's state; with checks hidden the image is GONE.
            if (isShowCheck) {
                if (user.getCheckStatus() == 2) {
                    ((ContentHolder) holder).mCheckBox.setImageResource(R.drawable.ic_check_unable);
                } else if (user.getCheckStatus() == 1) {
                    ((ContentHolder) holder).mCheckBox.setImageResource(R.drawable.ic_checked);
                } else if (user.getCheckStatus() == 0) {
                    ((ContentHolder) holder).mCheckBox.setImageResource(R.drawable.ic_check);
                }
            }
            ((ContentHolder) holder).mCheckBox.setOnClickListener(new View.OnClickListener() {
                // Same toggle as a row tap in check mode; the image is only visible, and so
                // tappable, while isShowCheck was true at bind time.
                @Override
                public void onClick(View v) {
                    if (user.getCheckStatus() == 1) {
                        ((ContentHolder) holder).mCheckBox.setImageResource(R.drawable.ic_check);
                        user.setCheckStatus(0);
                    } else if (user.getCheckStatus() == 0) {
                        user.setCheckStatus(1);
                        ((ContentHolder) holder).mCheckBox.setImageResource(R.drawable.ic_checked);
                    }

                }
            });
            MyGlide.displayAvatarImage(mContext, ((ContentHolder) holder).mImage, user.getAvatar());
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry needs a non-null userId here, since equalsIgnoreCase is called on it.
        if (mDataList.get(position).getUserId().equalsIgnoreCase("userHead")) {
            return VIEW_TYPE_ITEM_TIME;
        } else {
            return VIEW_TYPE_ITEM_CONTENT;
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        TextView mTextTitle;

        TitleHolder(View view) {
            super(view);
            this.mTextTitle = view.findViewById(com.example.library.R.id.tv_title);
        }
    }

    class ContentHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvDep;
        RoundImageView mImage;
        ConstraintLayout clRoot;
        ImageView mCheckBox;

        ContentHolder(View view) {
            super(view);
            this.mTvName = view.findViewById(R.id.tv_name);
            this.mImage = view.findViewById(R.id.img);
            this.mTvDep = view.findViewById(R.id.tv_dep);
            this.clRoot = view.findViewById(R.id.cl_root);
            this.mCheckBox = view.findViewById(com.vivo.push.R.id.checkbox);
        }
    }

    @Override
    public void scrollToPosition(GroupRecyclerView recyclerView, String tag) {
        int index = -1;
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                User user = mDataList.get(i);
                if ("userHead".equalsIgnoreCase(user.getUserId()) &&
                        tag.equalsIgnoreCase(user.getNickName())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                // scrollToPositionWithOffset with offset 0 then puts the title at the top edge;
                // the cast needs the view to use a LinearLayoutManager.
                recyclerView.scrollToPosition(index);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                mLayoutManager.scrollToPositionWithOffset(index, 0);
            }
        }
    }

    /**
     * False by default; it is read while binding, so rows already on screen pick up a change only
     * when they are next bound.
     */
    private boolean isShowCheck;

    public void setShowCheck(boolean isShowCheck) {
        this.isShowCheck = isShowCheck;

    }

    /**
     * With no listener, taps outside check mode do nothing.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(User user);
    }
}
