/*
 * Supplies a grouped RecyclerView of users in which marker entries in the same list set the
 * structure. A user whose userId is "userHead" becomes a section title showing its nickName, one
 * whose userId is "tip_all" becomes an "all" entry, and every other user becomes a member row.
 * getItemViewType picks the type from the userId, onCreateViewHolder builds the matching holder,
 * and onBindViewHolder fills it. With isShowCheck on, member rows toggle their checkStatus in
 * place; otherwise taps on member and "all" rows go to the OnItemClickListener. scrollToPosition
 * jumps to the title row whose nickName matches a given key.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.dblib.entity.User;
import sun.recover.manager.AppComConfig;
import sun.recover.utils.GlobalUtils;
import sun.recover.widget.RoundImageView;
import sun.recover.widget.grouplist.GroupAdapter;
import sun.recover.widget.grouplist.GroupRecyclerView;
import sun.subaux.glide.MyGlide;

/**
 * 群组内容适配器
 */

public class ChooseTipMemberAdapter extends GroupAdapter<RecyclerView.ViewHolder> {


    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; the TIME code
     * is used for section title rows.
     */
    private static final int VIEW_TYPE_ITEM_TIME = 0;
    private static final int VIEW_TYPE_ITEM_CONTENT = 1;
    private static final int VIEW_TYPE_ITEM_ALL = 2;

    private List<User> mDataList;
    private Context mContext;
    /**
     * Read on every bind, so a change affects only rows bound afterwards.
     */
    private boolean isShowCheck;

    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
    }

    public ChooseTipMemberAdapter(Context context, List<User> treeNodes) {
        mContext = context;
        mDataList = treeNodes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Title rows use their own layout. "All" rows and member rows share item_group_content,
        // and AllHolder hides the department and checkbox.
        if (viewType == VIEW_TYPE_ITEM_TIME) {
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_title, parent, false));
        } else if (viewType == VIEW_TYPE_ITEM_ALL) {
            return new AllHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_content, parent, false));
        }
        return new ContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_content, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final User user = mDataList.get(position);
        // Null entries are left unbound.
        if (user == null) {
            return;
        }
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).mTextTitle.setText(user.getNickName());
        } else if (holder instanceof ContentHolder) {
            ((ContentHolder) holder).clRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside check mode a tap reports the user. In check mode the same tap
                    // toggles the check, as the checkbox does.
                    if (!isShowCheck) {
                        if (listener != null) {
                            listener.onItemClick(user);
                        }
                    } else {
                        // Only states 0 and 1 toggle; status 2 stays as it is. Example: status 0
                        // becomes 1 and the checked icon is shown.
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
            if (isShowCheck) {
                // The icon follows checkStatus: 2 shows the unavailable icon, 1 checked and 0
                // unchecked. Any other value leaves the recycled view's previous icon in place.
                if (user.getCheckStatus() == 2) {
                    ((ContentHolder) holder).mCheckBox.setImageResource(R.drawable.ic_check_unable);
                } else if (user.getCheckStatus() == 1) {
                    ((ContentHolder) holder).mCheckBox.setImageResource(R.drawable.ic_checked);
                } else if (user.getCheckStatus() == 0) {
                    ((ContentHolder) holder).mCheckBox.setImageResource(R.drawable.ic_check);
                }
            }
            ((ContentHolder) holder).mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
        } else if (holder instanceof AllHolder) {
            ((AllHolder) holder).clRoot.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(user);
                }
            });
            ((AllHolder) holder).mTvName.setText(user.getRealName());
            // The corner radius comes from AppComConfig. The icon_ql mipmap is used as both
            // placeholder and error image, and decoded resources are cached on disk.
            int sizes = AppComConfig.get().getCommonImgRound();
            RequestOptions options = new RequestOptions()
                    .transform(new RoundedCorners(sizes))
                    .placeholder(R.mipmap.icon_ql)
                    .error(R.mipmap.icon_ql)
                    .priority(Priority.HIGH)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(mContext)
                    .load("")
                    .apply(options)
                    .into(((AllHolder) holder).mImage);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(User bean);
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry needs a non-null userId; the marker values are matched ignoring case.
        if (mDataList.get(position).getUserId().equalsIgnoreCase("userHead")) {
            return VIEW_TYPE_ITEM_TIME;
        } else if(mDataList.get(position).getUserId().equalsIgnoreCase("tip_all")){
            return  VIEW_TYPE_ITEM_ALL;
        } else {
            return VIEW_TYPE_ITEM_CONTENT;
        }
    }

    @Override
    public void scrollToPosition(GroupRecyclerView recycler, String position) {
        if (mDataList != null) {
            int length = mDataList.size();
            int i = 0;
            while (i < length) {
                User node = mDataList.get(i);
                if ("userHead".equalsIgnoreCase(node.getUserId()) && position.equalsIgnoreCase(node.getNickName())) {
                    break;
                }
                ++i;
            }
            // no matching title found
            if (i >= length) {
                i = -1;
            }
            if (i != -1) {
                // scrollToPositionWithOffset with offset 0 places the found title at the top of
                // the list. The cast assumes the recycler uses a LinearLayoutManager.
                recycler.scrollToPosition(i);
                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) recycler.getLayoutManager();
                mLayoutManager.scrollToPositionWithOffset(i, 0);
            }
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        TextView mTextTitle;

        TitleHolder(View itemView) {
            super(itemView);
            // The title id comes from the com.example.library R class, not the app's own R.
            mTextTitle = itemView.findViewById(com.example.library.R.id.tv_title);

        }
    }

    /**
     * Public, and also settable through setOnItemClickListener. It stays null until set, and each
     * use checks it for null first.
     */
    public OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    class ContentHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        RoundImageView mImage;
        TextView mTvDep;
        ConstraintLayout clRoot;
        ImageView mCheckBox;

        ContentHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mImage = itemView.findViewById(R.id.img);
            mTvDep = itemView.findViewById(R.id.tv_dep);
            clRoot = itemView.findViewById(R.id.cl_root);
            mCheckBox = itemView.findViewById(R.id.checkbox);
        }
    }

    class AllHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        RoundImageView mImage;
        ConstraintLayout clRoot;

        AllHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mImage = itemView.findViewById(R.id.img);
            // The "all" row reuses the member layout but hides the department and checkbox once,
            // when the holder is created.
            itemView.findViewById(R.id.tv_dep).setVisibility(View.GONE);
            clRoot = itemView.findViewById(R.id.cl_root);
            itemView.findViewById(R.id.checkbox).setVisibility(View.GONE);
        }
    }
}
