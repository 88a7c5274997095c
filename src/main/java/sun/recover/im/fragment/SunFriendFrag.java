/*
 * Contacts page: inflates the friend layout and lists companies from CompanyDBHelper in a ListView
 * through TextFriendAdapter. It also offers an entry to the group list and a search bar that
 * switches between the company content and a RecyclerView of users. Taps on the background close
 * the soft keyboard. onCreateView must run before refreshData or clearSearch can touch any view,
 * and each resume resets the page to the company list.
 */
package sun.recover.im.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chs.filepicker.filepicker.adapter.BaseRecycleAdapter;
import com.chs.filepicker.filepicker.adapter.BaseViewHolder;
import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.act.GroupListAct;
import sun.recover.im.adapter.TextFriendAdapter;
import sun.recover.im.chat.click.NPressColor;
import sun.recover.im.dblib.CompanyDBHelper;
import sun.recover.im.dblib.entity.Company;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.AppComConfig;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.GlobalUtils;
import sun.recover.utils.KeyboardUtils;
import sun.recover.widget.SearchFragmentLayout;

/**
 * 联系人页
 */
public class SunFriendFrag extends BaseFragment {
    ListView listView;
    /**
     * This list is replaced by a fresh query result on every refreshData call.
     */
    List<Company> companySubs = new ArrayList<>();
    private SearchFragmentLayout searchFrg;
    private LinearLayout contentLayout;
    private RecyclerView searchList;
    public BaseRecycleAdapter commonAdapter = null;
    /**
     * The same list instance backs each adapter built in setAdapter, so changing it changes what
     * the search list shows.
     */
    private List<User> items = new ArrayList<>();
    private TextView tvCompany;
    View view;

    /**
     * 创建实例
     *
     * @return SunFriendFrag
     */
    public static SunFriendFrag newInstance() {
        return new SunFriendFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_friend, container, false);
        searchFrg = view.findViewById(R.id.serachFrg);
        contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.closeSoftKeyboard(v);
            }
        });
        searchFrg.setTitle(getString(R.string.search_fchengyuan));
        listView = view.findViewById(R.id.listview);
        tvCompany = view.findViewById(R.id.tvCompany);
        // A tap on the group row opens GroupListAct from the hosting activity.
        view.findViewById(R.id.groupLy).setOnTouchListener(new NPressColor());
        view.findViewById(R.id.groupLy).setOnClickListener(view -> {
            ActJumpUtils.nextAct(getActivity(), GroupListAct.class);
        });
        searchList = (RecyclerView) view.findViewById(R.id.searchList);
        //显示类型，这里显示列表类型
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchList.setLayoutManager(layoutManager);

        view.findViewById(R.id.wholeLY).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.closeSoftKeyboard(v);
            }
        });

        // The search bar starts hidden, and nothing in this class makes it visible again.
        searchFrg.setVisibility(View.GONE);
        searchFrg.setSearchCallback(new SearchFragmentLayout.SearchCallback() {
            @Override
            public void searchCallBack(String str) {
                if (!TextUtils.isEmpty(str)) {
                    items.clear();
                    if (items != null && items.size() > 0) {
                        contentLayout.setVisibility(View.GONE);
                        searchList.setVisibility(View.VISIBLE);
                        setAdapter();
                    }
                } else {
                    // An empty query brings back the company content and hides the search results.
                    contentLayout.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                }
            }
        });
        // This runs only after listView is assigned above; any earlier call would skip setting the
        // adapter because of the null guard.
        refreshData();
        return view;
    }

    public void refreshData() {
        // The query uses the parent id "0" and returns the companies shown in the ListView.
        companySubs = CompanyDBHelper.me().getParentId("0");

        TextFriendAdapter adapter = new TextFriendAdapter(companySubs, getContext());
        // Before onCreateView, listView is null, so the call only reloads companySubs and sets no
        // adapter.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the search on every resume means that returning to this page always shows the
        // company list with an empty query.
        clearSearch();
    }

    public void clearSearch() {
        // contentLayout is set in the same onCreateView pass as searchList and searchFrg, so this
        // single check covers all three.
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
            searchFrg.setEditText("");
        }

    }

    /**
     * Each call builds a new adapter over items. Every row shows the name from
     * GlobalUtils.buildName, the department, and an avatar rounded with the radius from
     * AppComConfig.
     */
    public void setAdapter() {
        (commonAdapter = new BaseRecycleAdapter<User>(R.layout.contact_list_item, items) {

            @Override
            public void onCoverViewHolder(BaseViewHolder holder, User contact) {
                holder.setText(R.id.nameTv, GlobalUtils.buildName(contact));
                holder.setText(R.id.tagTv, contact.getDepartmentName());
                holder.setImageByUrlRound(R.id.imgview, contact.getAvatar(), AppComConfig.get().getCommonImgRound());

            }
        }).setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {

            @Override
            public void onLongClick(int position) {

            }

            @Override
            public void onClick(int position) {
                // Tapping a result only closes the keyboard; it opens nothing.
                KeyboardUtils.closeSoftKeyboard(contentLayout);
            }
        });

        searchList.setAdapter(commonAdapter);

    }
}
