/*
 * Pulls server-side changes to employees, departments and avatars into the local database, page by
 * page. increUpdate starts three independent requests whose callbacks run on RxJava io threads, so
 * they finish in no fixed order. Each sync requests the next page while a page comes back with 450
 * or more records. Before users are stored, the company table and the current user's stored record
 * supply each user's order number and search key, and departments are flagged from the same
 * record. State shared across calls is the public updateUserFailure flag and two key-value entries
 * named LAST_AVATAR_UPDATE_TIME.
 */
package sun.subaux.backstage.incremental;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.transsion.tsbase.entity.remoteentity.BaseResponse;
import com.transsion.tslog.LogUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import sun.recover.bean.TSAvatarUpdateRequest;
import sun.recover.bean.TSAvatarUpdateRequestParam;
import sun.recover.bean.TSAvatarUpdateResult;
import sun.recover.bean.TSCompanyUpdateEntity;
import sun.recover.bean.TSCompanyUpdateParamEntity;
import sun.recover.bean.TSIncResponseEntity;
import sun.recover.bean.TSUserUpdateEntity;
import sun.recover.bean.TSUserUpdateParamEntity;
import sun.recover.im.act.ModifyNickNameAct;
import sun.recover.im.dblib.CompanyDBHelper;
import sun.recover.im.dblib.DBManager;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsgTemp;
import sun.recover.im.dblib.entity.Company;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.MsgRealmManager;
import sun.recover.manager.TSServerManager;
import sun.recover.manager.USerUtils;
import sun.recover.utils.GlobalUtils;
import sun.recover.utils.IMMMKVUtil;
import sun.recover.utils.groupavatar.GroupAvatarLoader;
import sun.subaux.im.TimeUtils;
import sun.subaux.im.login.MsgChangeHandler;
import sun.subaux.im.usermanager.MeUtils;

/**
 * 增量刷新
 */
public class HttpIncrementalUpdate {

    /**
     * The log tag is taken from ModifyNickNameAct's simple name, so this class logs under that
     * name.
     */
    private static final String TAG = ModifyNickNameAct.class.getSimpleName();

    /**
     * Set false at the start of every successful user callback and true on every failed one, from
     * both incrementUpdateUser and getCurrUser, so whichever callback ran last decides it, even if
     * that response code was not 200.
     */
    public static boolean updateUserFailure = false;
    /**
     * Fallback modify time used when no user sync time is stored and when the newest stored
     * department has no modify time.
     */
    public static final long DEFAULT_LAST_UPDATE_TIME = 1606867801L;
    /**
     * A page returning at least this many records is taken to mean more may follow, so the next
     * page is requested.
     */
    private static final int DEFAULT_PAGE_SIZE = 450;
    private static final int DEFAULT_PAGE_NO = 1;
    /**
     * Key name for both the long user-sync time in IMMMKVUtil and the avatar date string in the
     * default MMKV store.
     */
    public static final String LAST_AVATAR_UPDATE_TIME = "last_avatar_update_time";

    /**
     * Fires the user, department and avatar syncs one after another without waiting, so no sync
     * can rely on another's results being stored yet.
     */
    public static void increUpdate(){
        // Reads the modify time saved by the last user page; 0 means nothing is stored yet.
        long lastUpdateTime =  IMMMKVUtil.getLongKV(LAST_AVATAR_UPDATE_TIME, LAST_AVATAR_UPDATE_TIME);
        if (lastUpdateTime == 0){
            lastUpdateTime = DEFAULT_LAST_UPDATE_TIME;
        }
        //员工数据更新
        incrementUpdateUser(DEFAULT_PAGE_NO, lastUpdateTime);

        //部门数据更新
        Company company = CompanyDBHelper.me().queryLastUpdateCompany();
        // Department sync resumes from the newest stored company's modify time, so it needs no
        // separately saved time.
        long lastCompanyUpdateTime;
        if (company != null && company.getModifyTime() != 0){
            lastCompanyUpdateTime = company.getModifyTime();
        }else {
            lastCompanyUpdateTime = DEFAULT_LAST_UPDATE_TIME;
        }
        incrementUpdateCompany(DEFAULT_PAGE_NO,lastCompanyUpdateTime);

        //头像更新
        String today = TimeUtils.getStringDate();
        // The default is today's date, so on a first run the value equals today and is written
        // back. Avatar changes are then asked for from today only. An older stored date is sent as
        // is and later replaced by the time the server returns.
        String lastGetTime = MMKV.defaultMMKV().decodeString(LAST_AVATAR_UPDATE_TIME, today);
        if (today.equals(lastGetTime)){
            MMKV.defaultMMKV().encode(LAST_AVATAR_UPDATE_TIME, lastGetTime);
        }
        // Avatar paging starts at page 0, while the user and department syncs start at
        // DEFAULT_PAGE_NO.
        updateAvatarRecord(0,lastGetTime);


    }

    /**
     * Fills the user's dept level fields and orderNum from the local company table, and sets
     * searchCore only if it is empty. If me is null, orderNum stays 0.
     */
    public static void appendParams(User user , User me){
        String currentDepartmentId = user.getDepartmentId();
        List<String> ids = new ArrayList<>();
        // Walks up from the user's department, collecting parent ids until a company is missing
        // locally or its parent is "0". For example, D with parent C, C with parent B, and B with
        // parent "0" gives ids [C, B]. D itself is not collected.
        while (true){
            Company company = CompanyDBHelper.me().getCompany(currentDepartmentId);
            if(company == null || "0".equals(company.getParentId()) ){
                break;
            }
            String parentId = company.getParentId();
            ids.add(parentId);
            currentDepartmentId = parentId;
        }

        if(TextUtils.isEmpty(user.getSearchCore())){
            user.setSearchCore(getSearchCore(user));
        }
        //顺序是反的
        int index = 0;
        // Reading ids backwards puts the top ancestor in deptOne, so the example gives deptOne=B
        // and deptTwo=C. orderNum becomes the deepest level from two to seven whose id equals me's
        // id at that level, because later matches overwrite earlier ones. Ancestors beyond seven
        // are dropped.
        int orderNum = 0 ;
        String dept;
        for(int  i = ids.size() -1 ; i >=0 ;  i--){
            dept = ids.get(i);

            switch(index){
                case 0:
                    user.setDeptOne(dept);
                    break;
                case 1:
                    user.setDeptTwo(dept);
                    if(me!= null && dept.equals(me.getDeptTwo())){
                        orderNum = 1;
                    }
                    break;
                case 2:
                    user.setDeptThree(dept);
                    if(me != null && dept.equals(me.getDeptThree())){
                        orderNum = 2;
                    }
                    break;
                case 3:
                    user.setDeptFour(dept);
                    if(me != null && dept.equals(me.getDeptFour())){
                        orderNum = 3;
                    }
                    break;
                case 4:
                    user.setDeptFive(dept);
                    if(me != null && dept.equals(me.getDeptFive())){
                        orderNum = 4;
                    }
                    break;
                case 5:
                    user.setDeptSix(dept);
                    if(me != null && dept.equals(me.getDeptSix())){
                        orderNum = 5;
                    }
                    break;
                case 6:
                    user.setDeptSeven(dept);
                    if(me != null && dept.equals(me.getDeptSeven())){
                        orderNum = 6;
                    }
                default:
                    break;
            }
            index++;
        }
        user.setOrderNum(orderNum);



    }

    /**
     * Calls addSearchKey, then sets orderNum and avatarVersion. A user already in the local table
     * keeps its stored values. A new user gets avatarVersion 0 and an orderNum computed as in
     * appendParams, without its dept fields being set.
     */
    public static void resetOrderNum(User user , User me){
        user.addSearchKey();
        int orderNum = 0;
        int avatarVersion = 0;
        User dbUser = UserDBHelper.me().getUSer(user.getUserId());
        if(dbUser == null){
            String currentDepartmentId = user.getDepartmentId();
            List<String> ids = new ArrayList<>();
            while (true){
                Company company = CompanyDBHelper.me().getCompany(currentDepartmentId);
                // Unlike appendParams, a null parent id also ends the walk.
                if(company == null || company.getParentId() == null  || "0".equals(company.getParentId()) ){
                    break;
                }
                String parentId = company.getParentId();
                ids.add(parentId);
                currentDepartmentId = parentId;
            }
            //顺序是反的
            int index = 0;
            String dept;
            // Uses the same deepest-level rule: with ids [C, B] and me.getDeptTwo() equal to C,
            // orderNum becomes 1.
            for(int  i = ids.size() -1 ; i >=0 ;  i--){
                dept = ids.get(i);

                switch(index){
                    case 0:
                        break;
                    case 1:
                        if(me!= null && dept.equals(me.getDeptTwo())){
                            orderNum = 1;
                        }
                        break;
                    case 2:
                        if(me != null && dept.equals(me.getDeptThree())){
                            orderNum = 2;
                        }
                        break;
                    case 3:
                        if(me != null && dept.equals(me.getDeptFour())){
                            orderNum = 3;
                        }
                        break;
                    case 4:
                        if(me != null && dept.equals(me.getDeptFive())){
                            orderNum = 4;
                        }
                        break;
                    case 5:
                        if(me != null && dept.equals(me.getDeptSix())){
                            orderNum = 5;
                        }
                        break;
                    case 6:
                        if(me != null && dept.equals(me.getDeptSeven())){
                            orderNum = 6;
                        }
                    default:
                        break;
                }
                index++;
            }
        }else{
            avatarVersion = dbUser.getAvatarVersion();
            orderNum = dbUser.getOrderNum();
        }
        user.setOrderNum(orderNum);
        user.setAvatarVersion(avatarVersion);

    }


    /**
     * Joins the non-empty real name, nickname, job number, email and cellphone, each preceded by a
     * space. For example, real name Li and job number 1001 give " Li 1001". If all are empty, the
     * result is an empty string.
     */
    private static String getSearchCore(User user){
        StringBuffer  sb  = new StringBuffer();
        if(!TextUtils.isEmpty(user.getRealName())){
            sb.append(" ").append(user.getRealName());
        }
        if(!TextUtils.isEmpty(user.getNickName())){
            sb.append(" ").append(user.getNickName());
        }
        if(!TextUtils.isEmpty(user.getJobNumber())){
            sb.append(" ").append(user.getJobNumber());
        }
        if(!TextUtils.isEmpty(user.getEmail())){
            sb.append(" ").append(user.getEmail());
        }

        if(!TextUtils.isEmpty(user.getCellphone())){
            sb.append(" ").append(user.getCellphone());
        }
        return  sb.toString();


    }


    /**
     * With no current user record, nothing is done, so the list is stored without orderNum,
     * avatarVersion or search key being set here.
     */
    private static void resetOrderNum(List<User> users , User me){
        if(me == null || users == null || users.isEmpty()){
            return;
        }
        for(User user : users){
            resetOrderNum(user,me);
            // For users whose isOnDuty is 3, any temporary chat from that sender gets the new name
            // and avatar, and listeners are notified.
            if(user.getIsOnDuty() == 3){
                ChatMsgTemp msgTemp = MsgRealmManager.Companion.get().queryTempMsgBySendId(user.getUserId());
                if(msgTemp != null ){
                    msgTemp.setName(GlobalUtils.buildName(user));
                    msgTemp.setHeadUrl(user.getAvatar());
                    MsgChangeHandler.notifyUpdateTempChat(msgTemp);
                }
            }
        }
    }


    /**
     * Requests one page of users changed since time. Only pageNo advances between pages; time
     * stays the same.
     */
    public static void incrementUpdateUser(int pageNo , long time){
        TSUserUpdateEntity tsUserUpdateEntity = new
                TSUserUpdateEntity(pageNo, DEFAULT_PAGE_SIZE,
                new TSUserUpdateParamEntity("", "", time));
        LogUtils.d(TAG,"user request params="+new Gson().toJson(tsUserUpdateEntity));
        TSServerManager.Companion.get().incrementUpdateUserInfo(tsUserUpdateEntity).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new SingleObserver<BaseResponse<TSIncResponseEntity<User>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(BaseResponse<TSIncResponseEntity<User>> result) {
                        updateUserFailure = false;
                        LogUtils.d(TAG,"user request result ="+result.getCode());
                        if(result != null && "200".equals(result.getCode()) && result.getData() != null  ){
                            List<User>  users = result.getData().getRecords();
                            if(users != null && users.size() > 0){
                                //设置最新的更新时间
                                IMMMKVUtil.setLongKV(LAST_AVATAR_UPDATE_TIME,LAST_AVATAR_UPDATE_TIME,users.get(users.size() -1).getModifyTime());

                                //设置searchKey和orderNum
                                resetOrderNum(users, UserDBHelper.me().getUSer("" + MeUtils.getId()));
                                // The saved time is the last record's modifyTime, written per page
                                // before the insert; increUpdate reads it on its next run.
                                // resetOrderNum must run before the insert, because it reads the
                                // existing rows to keep their orderNum and avatarVersion.
                                DBManager.getInstance().getDaoSession().getUserDao().insertOrReplaceInTx(users);
                                LogUtils.d(TAG,"user insert increment success ="+users.size()+"   "+users.get(0));
                                // A short page ends the chain, and so does a failed request.
                                if (users.size() >= DEFAULT_PAGE_SIZE){
                                    incrementUpdateUser(pageNo+1, time);
                                }
                            }


                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG,"user increment user info fail  error ="+e.getMessage());
                        updateUserFailure= true;
                    }
                });


    }

    /**
     * 获取当前登录用户的团队
     */
    public static void getCurrUser(){
        // Fetches one user record (page 1, size 1) filtered by "100", the login name and time 0.
        // It is stored as received, without the orderNum, avatarVersion or search key work that
        // incrementUpdateUser does.
        TSUserUpdateEntity tsUserUpdateEntity = new
                TSUserUpdateEntity(1, 1,
                new TSUserUpdateParamEntity("100", USerUtils.getLoginName(), 0L));
        LogUtils.d(TAG,"getCurrUser user request params="+new Gson().toJson(tsUserUpdateEntity));
        TSServerManager.Companion.get().incrementUpdateUserInfo(tsUserUpdateEntity).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new SingleObserver<BaseResponse<TSIncResponseEntity<User>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(BaseResponse<TSIncResponseEntity<User>> result) {
                        updateUserFailure = false;
                        LogUtils.d(TAG,"getCurrUser user request result ="+result.getCode());
                        if(result != null && "200".equals(result.getCode()) && result.getData() != null  ){
                            List<User>  users = result.getData().getRecords();
                            if(users != null && users.size() > 0){
                                DBManager.getInstance().getDaoSession().getUserDao().insertOrReplaceInTx(users);
                                LogUtils.d(TAG,"getCurrUser user insert increment success ="+users.size()+"   "+users.get(0));

                            }


                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG,"getCurrUser user increment user info fail  error ="+e.getMessage());
                        updateUserFailure= true;
                    }
                });


    }


    /**
     * The page size here is the literal 450, which equals the DEFAULT_PAGE_SIZE used by the paging
     * check below.
     */
    public static void incrementUpdateCompany(int pageNo,long time){
        TSCompanyUpdateEntity request = new TSCompanyUpdateEntity(pageNo, 450, new TSCompanyUpdateParamEntity(0,"",time));
        LogUtils.d(TAG,"company request params="+new Gson().toJson(request));
        TSServerManager.Companion.get().incrementUpdateCompany(request).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new SingleObserver<BaseResponse<TSIncResponseEntity<Company>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BaseResponse<TSIncResponseEntity<Company>> result) {
                        LogUtils.d(TAG,"company request result ="+result.getCode());
                        if(result!= null && "200".equals(result.getCode()) && result.getData() != null ){
                            List<Company> companies = result.getData().getRecords();
                            if(companies != null && companies.size() > 0){
                                sortCompany(companies);
                                DBManager.getInstance().getDaoSession().getCompanyDao().insertOrReplaceInTx(companies);
                                LogUtils.d(TAG,"company insert increment success ="+companies.size()+"   "+companies.get(0));
                            }

                            // A full page requests pageNo+1 with the same time.
                            if(companies != null && companies.size() >= DEFAULT_PAGE_SIZE){
                                incrementUpdateCompany(pageNo+1,time);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG,"company increment user info fail  error ="+e.getMessage());
                    }
                });
    }


    /**
     * Fetches employee numbers whose avatars changed since lastTime, refreshes their group avatars
     * and bumps avatarVersion on the matching local users.
     */
    public static void updateAvatarRecord(int pageNo,String lastTime) {
        TSAvatarUpdateRequestParam param = new TSAvatarUpdateRequestParam(lastTime);
        TSAvatarUpdateRequest request = new TSAvatarUpdateRequest(pageNo,DEFAULT_PAGE_SIZE,param);
        TSServerManager.Companion.get().getAvatarUpdateRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new SingleObserver<BaseResponse<TSAvatarUpdateResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BaseResponse<TSAvatarUpdateResult> result) {
                        LogUtils.d(TAG,"update avatar record request result ="+result.getCode());
                        if(result != null && "200".equals(result.getCode()) && result.getData() != null  && result.getData().getPage() != null){
                            List<String> recodes = result.getData().getPage().getRecords();
                            String newData = result.getData().getTime();
                            // The server's time replaces the stored date as soon as a valid page
                            // arrives, before its records are handled, so the next increUpdate
                            // starts from it.
                            if (!TextUtils.isEmpty(newData)){
                                MMKV.defaultMMKV().encode(LAST_AVATAR_UPDATE_TIME, newData);
                            }
                            if(recodes != null && recodes.size() > 0){
                                // Builds the argument for queryListByEmpNos as comma-separated,
                                // double-quoted employee numbers with embedded quotes doubled. For
                                // example, [A1, B"2] gives "A1","B""2".
                                StringBuffer sb = new StringBuffer();
                                for(String str : recodes){
                                    sb.append("\"").append(String.valueOf(str).replace("\"", "\"\"")).append("\"").append(",");
                                    GroupAvatarLoader.getInstance().refreshGroupAvatarByEmpNo(str);
                                }
                                if (sb.length() > 0) sb = sb.delete(sb.length() - 1, sb.length());
                                // Only employee numbers that already have a local user row get
                                // their avatarVersion bumped.
                                List<User> dbUsers = UserDBHelper.me().queryListByEmpNos(sb.toString());
                                if(dbUsers != null){
                                    for(User user : dbUsers){
                                        user.updateAvatarVersion();
                                    }
                                    DBManager.getInstance().getDaoSession().getUserDao().insertOrReplaceInTx(dbUsers);
                                    LogUtils.d(TAG, "update avatar record success =" + recodes.size() + "   " + recodes.get(0));
                                }
                            }
                            if(recodes != null && recodes.size() >= DEFAULT_PAGE_SIZE){
                                // Later pages reuse the original lastTime, not the time just
                                // saved.
                                updateAvatarRecord(pageNo+1,lastTime);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG,"update avatar record fail  error ="+e.getMessage());
                    }
                });





    }


    /**
     * 根据用户设置部门属性
     * @param companies
     */
    private static void sortCompany(List<Company> companies){
        // Sets sort to 1 for a department whose id equals any of the current user's seven stored
        // dept levels, and to 0 otherwise. For example, a user with deptOne B and deptTwo C gives
        // B and C sort 1. With no stored current user, the server's sort values are kept.
        User user = UserDBHelper.me().getUSer(""+ MeUtils.getId());
        if(user != null){
           for(Company company : companies){
               company.setSort(0);
               if(!TextUtils.isEmpty(user.getDeptOne()) && user.getDeptOne().equals(company.getId())){
                   company.setSort(1);
               }
               if(!TextUtils.isEmpty(user.getDeptTwo()) && user.getDeptTwo().equals(company.getId())){
                   company.setSort(1);
               }
               if(!TextUtils.isEmpty(user.getDeptThree()) && user.getDeptThree().equals(company.getId())){
                   company.setSort(1);
               }
               if(!TextUtils.isEmpty(user.getDeptFour()) && user.getDeptFour().equals(company.getId())){
                   company.setSort(1);
               }
               if(!TextUtils.isEmpty(user.getDeptFive()) && user.getDeptFive().equals(company.getId())){
                   company.setSort(1);
               }
               if(!TextUtils.isEmpty(user.getDeptSix()) && user.getDeptSix().equals(company.getId())){
                   company.setSort(1);
               }
               if(!TextUtils.isEmpty(user.getDeptSeven()) && user.getDeptSeven().equals(company.getId())){
                   company.setSort(1);
               }
           }

        }

    }

}
