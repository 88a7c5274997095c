/*
 * Lists group members for selection in sections. A User whose userId equals "userHead", ignoring
 * case, is a title row showing its nickname; other users are member rows with name, avatar and a
 * check image chosen from their check status. A row tap, handled by Friend, flips the status
 * between 0 and 1 in the shared User. It then asks the adapter to rebind that row so the image
 * updates, and passes the User to the optional NCallBack. scrollToPosition jumps to a title row by
 * name for the GroupRecyclerView.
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

public class GroupMemberDeleteAdapter extends GroupAdapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, so status changes made here show up in the caller's User objects.
     */
    private List<User> mDataList;

    private static final int VIEW_TYPE_ITEM_TIME = 0;
    private static final int VIEW_TYPE_ITEM_CONTENT = 1;

    public GroupMemberDeleteAdapter(Context mContext, List<User> strings) {
        this.mContext = mContext;
        this.mDataList = strings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM_TIME) {
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_title, parent, false));
        } else {
            return new ContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_delete_member, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final User user = mDataList.get(position);
        if (user == null) {
            return;
        }
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).mTextTitle.setText(user.getNickName());
        } else if (holder instanceof ContentHolder) {
            // Status 2, 1 and 0 show ic_check_unable, ic_checked and ic_check; any other value
            // keeps the image the recycled holder already had.
            if (user.getCheckStatus() == 2) {
                ((ContentHolder) holder).checkimg.setImageResource(R.drawable.ic_check_unable);
            } else if (user.getCheckStatus() == 1) {
                ((ContentHolder) holder).checkimg.setImageResource(R.drawable.ic_checked);
            } else if (user.getCheckStatus() == 0) {
                ((ContentHolder) holder).checkimg.setImageResource(R.drawable.ic_check);
            }
            ((ContentHolder) holder).clRoot.setOnClickListener(new Friend(position));
            ((ContentHolder) holder).mTvName.setText(GlobalUtils.buildName(user));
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

    class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTvName;
        TextView mTvDep;
        RoundImageView mImage;
        ConstraintLayout clRoot;
        ImageView checkimg;

        ContentHolder(View view) {
            super(view);
            this.mTvName = view.findViewById(R.id.tv_name);
            this.mImage = view.findViewById(R.id.img);
            this.mTvDep = view.findViewById(R.id.tv_dep);
            this.clRoot = view.findViewById(R.id.cl_root);
            this.checkimg = view.findViewById(R.id.checkimg);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public void scrollToPosition(GroupRecyclerView recyclerView, String tag) {
        // Searches for the first title row whose nickname matches tag ignoring case; with no
        // match, or a null list, nothing scrolls.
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
                recyclerView.scrollToPosition(index);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Offset 0 puts the title at the top edge; the cast needs a LinearLayoutManager on
                // the view.
                mLayoutManager.scrollToPositionWithOffset(index, 0);
            }
        }
    }

    /**
     * Tap handler holding the position its row was bound with; it reads that User from mDataList
     * when tapped.
     */
    class Friend implements View.OnClickListener {

        int position = 0;

        public Friend(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            User user = mDataList.get(position);
            // A status of 2 is neither 1 nor 0 and stays unchanged, yet the row is still rebound
            // and the callback still fires.
            if (user.getCheckStatus() == 1) {
                user.setCheckStatus(0);
            } else if (user.getCheckStatus() == 0) {
                user.setCheckStatus(1);
            }
            // The check image is refreshed only through this rebind, because onClick never touches
            // the view itself.
            notifyItemChanged(position);
            if (nCallBack != null) {
                nCallBack.NcallBack(mDataList.get(position));
            }
        }
    }

    public NCallBack getnCallBack() {
        return nCallBack;
    }

    public void setnCallBack(NCallBack nCallBack) {
        this.nCallBack = nCallBack;
    }

    /**
     * Null means selection changes are not reported to anyone.
     */
    private NCallBack nCallBack;

    public interface NCallBack {
        void NcallBack(User user);
    }

}
