/*
 * Shows an organization browser: a vertical list with the sub-departments of the current
 * department first and its users after them, a breadcrumb bar above it, and a search overlay.
 * onCreate reads the starting department id from the intent, seeds the breadcrumb with it and
 * calls loadData. loadData queries the company and user tables on an RxJava io thread, then swaps
 * the rows into dataList on the main thread and notifies OrgAdapter. Tapping a department row adds
 * it to the breadcrumb and reloads, while tapping a breadcrumb entry reloads that level. Every
 * load's subscription goes into a CompositeDisposable that onDestroy clears.
 */
package sun.recover.im.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.imwav.R;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.adapter.AdapterUSer;
import sun.recover.im.company.InfoCompany;
import sun.recover.im.dblib.CompanyDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.Company;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.AppComConfig;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.GlobalUtils;
import sun.recover.utils.KeyboardUtils;
import sun.recover.utils.SearchUserUtils;
import sun.recover.widget.NHorizontalLayout;
import sun.recover.widget.SearchFragmentLayout;
import sun.subaux.glide.MyGlide;

public class ImOrg extends BaseActivity {

    RecyclerView recyclerView;
    OrgAdapter mAdapter;
    /**
     * Id of the top level. loadData queries no users for it and lists only the companies that
     * CompanyDBHelper.getParentId returns for "0".
     */
    private static final String DEFAULT_COMPANY_ID = "0";
    /**
     * Breadcrumb bar. Its first entry carries InfoCompany.getCompanyId() as its id, and the
     * callback in initOrgClick maps that id back to DEFAULT_COMPANY_ID.
     */
    NHorizontalLayout orgClick;
    /**
     * 部门的列表
     * 这里要注意所有限制，先部门，后人员
     */
    List<OrgEntity> dataList = new ArrayList<>();
    /**
     * 搜索的
     */
    SearchFragmentLayout searchFragmentLayout;

    /**
     * Each search assigns this field a new list instead of refilling it, which is why the callback
     * also creates a new AdapterUSer.
     */
    List<User> searchUserList = new ArrayList<>();
    AdapterUSer searchUserAdapter;
    /**
     * 搜索的用户
     */
    ListView searchUser;
    ViewGroup mainView;
    /**
     * Holds the subscription of every loadData call, so results stop being delivered once
     * onDestroy clears it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Uses whichever activity is on top of BaseStack as the launching context. The id travels
     * under ImOrg's simple class name as the extra key, and onCreate reads it back with the same
     * key.
     */
    public static void startImOrg(String companyId) {
        Intent intent = new Intent(BaseStack.newIntance().currentActivity(), ImOrg.class);
        intent.putExtra(ImOrg.class.getSimpleName(), companyId);
        BaseStack.newIntance().currentActivity().startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imorg);
        setHeadTitle(getString(R.string.string_search_employee));
        hideRightActive();
        recyclerView = findViewById(R.id.org_list_rv);
        LinearLayoutManager mLm = new LinearLayoutManager(ImOrg.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLm);
        mAdapter = new OrgAdapter();
        recyclerView.setAdapter(mAdapter);
        String companyId = getIntent().getStringExtra(ImOrg.class.getSimpleName());
        // If no company matches the id, this is null. The breadcrumb then gets no extra entry and
        // the top level "0" is loaded instead.
        Company companyDepartment = CompanyDBHelper.me().getCompany(companyId);
        initOrgClick(companyDepartment);
        initFrg();
        loadData(companyDepartment != null ? companyDepartment.getId() : DEFAULT_COMPANY_ID);
    }

    private void initOrgClick(Company company) {
        orgClick = findViewById(R.id.orgClick);
        orgClick.setText(getString(R.string.string_department), InfoCompany.getCompanyId());
        if (company != null) {
            orgClick.addItem(company.getName(), company.getId());
        }
        // Receives the id of the tapped breadcrumb entry. The root entry's id is turned into "0"
        // so that the top level is queried rather than a department with the company's own id.
        orgClick.setCallBack(companyId -> {
            if (companyId.equals(InfoCompany.getCompanyId())) {
                loadData(DEFAULT_COMPANY_ID);
            } else {
                loadData(companyId);
            }
        });
        // Tapping outside the list closes any soft keyboard that the search field opened.
        findViewById(R.id.rootView).setOnClickListener(view -> {
            KeyboardUtils.closeSoftKeyboard(view);
        });
    }


    /**
     * Runs both queries off the main thread and builds one list with departments first, then
     * users. For example, loadData("12") with two child companies and three users yields five
     * OrgEntity rows: two of type 1 followed by three of type 0. The adapter renders rows strictly
     * by position, so this order is what puts departments above people.
     */
    private void loadData(String companyId) {
        Single.<List<OrgEntity>>create(emitter -> {
            try {
                List<User> listUser;
                // At the top level there are no users to show, so the user query is skipped and an
                // empty list is used.
                if (companyId.equals(DEFAULT_COMPANY_ID)) {//0 就是头
                    listUser = new ArrayList<>();
                }else{
                    listUser = UserDBHelper.me().qureyUserByDepartmenId(companyId);
                }
                List<Company> listCompany = CompanyDBHelper.me().getParentId(companyId);
                List<OrgEntity> list = new ArrayList<>();
                // A null result from either query adds no rows of that kind instead of failing.
                if (listCompany != null) {
                    for (Company company : listCompany) {
                        OrgEntity orgEntity = new OrgEntity();
                        orgEntity.setType(1);
                        orgEntity.setCompany(company);
                        list.add(orgEntity);
                    }
                }
                if (listUser != null) {
                    for (User user : listUser) {
                        OrgEntity orgEntity = new OrgEntity();
                        orgEntity.setUser(user);
                        list.add(orgEntity);
                    }
                }
                emitter.onSuccess(list);
            } catch (Exception e) {
                // Any query exception goes to onError, which only logs it. The previously shown
                // list stays as it was.
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<OrgEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering here lets onDestroy cancel a query that is still running.
                disposables.add(d);
            }

            @Override
            public void onSuccess(List<OrgEntity> result) {
                // The list is replaced on the main thread, the same thread the adapter reads
                // dataList from.
                dataList.clear();
                dataList.addAll(result);
                mAdapter.notifyDataSetChanged();
                // Scrolls the breadcrumb to its right end so that the newest, deepest entry is
                // visible.
                orgClick.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("ImOrg", "load department data failed", e);
            }
        });
    }

    private void initFrg() {
        searchFragmentLayout = findViewById(R.id.serachFrag);
        mainView = findViewById(R.id.mainView);
        searchUser = findViewById(R.id.searchLV);
        searchUserAdapter = new AdapterUSer(searchUserList, ImOrg.this);
        searchUser.setAdapter(searchUserAdapter);

        //搜索触发的回调方法
        searchFragmentLayout.setSearchCallback(searchText -> {
            if (searchText.length() > 0) {//搜索
                if (searchUserList != null) {
                    searchUserList.clear();
                }
                // searchUserByWords decides the matches. A null or empty result falls through to
                // keep the main list visible.
                searchUserList = SearchUserUtils.searchUserByWords(searchText);
                if (searchUserList != null && searchUserList.size() > 0) {
                    // A fresh adapter is needed because the old one still holds the previous list
                    // object.
                    searchUserAdapter = new AdapterUSer(searchUserList, ImOrg.this);
                    searchUser.setAdapter(searchUserAdapter);
                    mainView.setVisibility(View.GONE);
                    searchUser.setVisibility(View.VISIBLE);
                } else {
                    mainView.setVisibility(View.VISIBLE);
                    searchUser.setVisibility(View.GONE);
                }
            } else {//没有文字了
                mainView.setVisibility(View.VISIBLE);
                searchUser.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Row model for the list. Type 1 means a department row with company set. Any other type is
     * drawn as a user row, and entities start as type 0 because the int field is not initialized.
     */
    class OrgEntity {
        User user;
        Company company;
        int type;//1 是部门

        public void setCompany(Company company) {
            this.company = company;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public Company getCompany() {
            return company;
        }

        public int getType() {
            return type;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * Binds dataList by position into contact_list_item views, using the same layout for
     * departments and users.
     */
    class OrgAdapter extends RecyclerView.Adapter<OrgAdapter.OrgViewHolder> {
        @NonNull
        @Override
        public OrgViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new OrgViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_list_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull OrgAdapter.OrgViewHolder holder, int position) {
            OrgAdapter.OrgViewHolder holderInstance = holder;
            OrgEntity orgEntity = dataList.get(position);
            if (orgEntity.getType() == 1) {//是公司
                holderInstance.tvOrg.setVisibility(View.GONE);
                if (orgEntity.getCompany() != null) {
                    holderInstance.nameTv.setText(orgEntity.getCompany().getName());
                    holderInstance.moreName.setVisibility(View.VISIBLE);
                    // The department icon is a square whose side is the ten50 dimension, with
                    // corners rounded by the common image radius. The department mipmap serves as
                    // both placeholder and error image.
                    int dimenBetween = (int) SunApp.sunApp.getDimenWidth(R.dimen.ten50);
                    RequestOptions requestOptions = new RequestOptions()
                            .transform(new RoundedCorners(AppComConfig.get().getCommonImgRound()))
                            .placeholder(R.mipmap.icon_zuzhijiagou)
                            .error(R.mipmap.icon_zuzhijiagou)
                            .priority(Priority.HIGH)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .override(dimenBetween, dimenBetween);
                    Glide.with(ImOrg.this).load("").apply(requestOptions).into(holderInstance.icon);
                } else {
                    holderInstance.nameTv.setText("");
                }
            } else {
                // Holders are recycled between department and user rows, so the tag and arrow
                // visibility are set explicitly in both branches.
                holderInstance.tvOrg.setVisibility(View.VISIBLE);
                if (orgEntity.getUser() != null) {
                    holderInstance.moreName.setVisibility(View.GONE);
                    holderInstance.nameTv.setText(GlobalUtils.buildName(orgEntity.getUser()));
                    holderInstance.tvOrg.setText(orgEntity.getUser().getDepartmentName());
                    MyGlide.displayAvatarImage(ImOrg.this, holderInstance.icon, orgEntity.getUser().getAvatar());
                } else {
                    holderInstance.nameTv.setText("");
                }
            }
            // A new listener is set on every bind, capturing this position's entity so that a
            // recycled view never acts on an old row.
            holderInstance.itemView.setOnClickListener(view -> {
                if (orgEntity.getType() == 1) {//是部门
                    String tmpString = orgEntity.getCompany().getName();
                    // The breadcrumb entry is added before reloading so that the bar and the list
                    // show the same level.
                    orgClick.addItem(tmpString, orgEntity.getCompany().getId());
                    loadData(orgEntity.getCompany().getId());
                } else {//人员
                    User user = orgEntity.getUser();
                    ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), USerInfoAct.class, user);
                    // After opening the profile, the user's search order number is updated through
                    // SearchUserUtils.
                    SearchUserUtils.updateSearchOrderNum(user);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the default type, so both kinds of row share one view type and one layout.
            return super.getItemViewType(position);
        }


        @Override
        public int getItemCount() {
            return dataList.size();
        }

        class OrgViewHolder extends RecyclerView.ViewHolder {
            public OrgViewHolder(@NonNull View itemView) {
                super(itemView);
                nameTv = itemView.findViewById(R.id.nameTv);
                icon = itemView.findViewById(R.id.imgview);
                tvOrg = itemView.findViewById(R.id.tagTv);
                moreName = itemView.findViewById(R.id.moreName);
                // The arrow starts hidden, and only department rows switch it on in
                // onBindViewHolder.
                moreName.setVisibility(View.GONE);
                moreName.setText("");
                moreName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
            }

            TextView nameTv;
            ImageView icon;
            TextView tvOrg;
            TextView moreName;
        }
    }


    @Override
    protected void onDestroy() {
        // Disposes pending loads before the base class tears the activity down.
        disposables.clear();
        super.onDestroy();
    }
}
