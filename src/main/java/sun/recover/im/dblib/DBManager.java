/*
 * Opens and holds the greenDAO session for the signed-in user's SQLite database, which is named
 * after the id from MeUtils.getId(), and moves its schema forward between versions. getInstance
 * builds the single DBManager, whose constructor runs setupDatabase. The session lives in the
 * static mDaoSession: getDaoSession hands it out, and clearDaoSession closes it and sets it to
 * null, so the next getDaoSession reopens the database for whichever id is current at that time.
 * GreenDaoOpenHelper adds missing columns step by step instead of rebuilding tables. The static
 * sort helpers read the current user's dept fields and rewrite sort values through CompanyDBHelper
 * and UserDBHelper, and copyDBFile fills the database file from a bundled template through DBUtil.
 */
package sun.recover.im.dblib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.transsion.tslog.LogUtils;

import java.io.File;

import org.greenrobot.greendao.database.Database;

import sun.recover.im.SunApp;
import sun.recover.im.dblib.entity.ChatMsgDao;
import sun.recover.im.dblib.entity.ChatRecordDao;
import sun.recover.im.dblib.entity.CompanyDao;
import sun.recover.im.dblib.entity.DaoMaster;
import sun.recover.im.dblib.entity.DaoSession;
import sun.recover.im.dblib.entity.DeviceDao;
import sun.recover.im.dblib.entity.User;
import sun.recover.im.dblib.entity.UserDao;
import sun.recover.utils.IMMMKVUtil;
import sun.recover.utils.SPFUtil;
import sun.socketlib.utils.LogUtil;
import sun.subaux.im.usermanager.MeUtils;

/**
 * DB manager
 */
public class DBManager {
    /**
     * Double-checked locking in getInstance relies on this being volatile, so that no thread sees
     * a half-built instance.
     */
    private volatile static DBManager mInstance;

    /**
     * Shared by every caller and every method here; it is null between clearDaoSession and the
     * next getDaoSession.
     */
    public static DaoSession mDaoSession;

    /**
     * The user id that the open database was named after; the file name is its decimal string, so
     * id 1024 opens the file "1024".
     */
    private long dbName;

    private DBManager() {
        // The database opens as soon as the singleton is first requested, on whichever thread
        // first calls getInstance.
        setupDatabase();
    }

    public static DBManager getInstance() {
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    mInstance = new DBManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Reads the current user id, opens or creates the database file of that name through
     * GreenDaoOpenHelper, and replaces mDaoSession with a new session on its writable connection.
     */
    private void setupDatabase() {

        dbName = MeUtils.getId();

        LogUtil.e("数据库装载:" + dbName);

        // An absent file is only logged; the helper below then creates it with all tables of the
        // current schema.
        if (!(SunApp.sunApp.getDatabasePath("" + dbName).exists())) {

            LogUtil.e("", "数据库不存在，拷贝数据库...");

        }
        GreenDaoOpenHelper helper = new GreenDaoOpenHelper(SunApp.sunApp, "" + dbName, null);

        // This is where SQLiteOpenHelper creates the file, or calls onUpgrade when the stored
        // version is older than the schema version.
        SQLiteDatabase db = helper.getWritableDatabase();
        mDaoSession = new DaoMaster(db).newSession();




    }

    /**
     * Returns the id read at the last setupDatabase, which can differ from the current user if the
     * session has not been reopened since.
     */
    public long getDBName() {
        return dbName;
    }


    private static void copyDBFile(final String dbName) {

        // Concatenates "/data" with the data directory and the package name, which on a typical
        // device gives /data/data/<package>/databases/, ending in a separator as DBUtil expects.
        String dirPath = File.separator + "data" + Environment.getDataDirectory().getAbsolutePath() + File.separator
                + SunApp.sunApp.getPackageName() + File.separator + "databases" + File.separator;

        LogUtil.e("初始化数据库开始", " -------------------- ");

        DBUtil.copyDBFile(dirPath, dbName, new DBUtil.Callback() {
            @Override
            public void onSuccess() {
                //拷贝成功，刷初始化数据库完成标志
                SPFUtil.getInstance().setNetLoadState(3,0);
                SPFUtil.getInstance().setNetLoadState(6,1);
                try {
                    updateEmployeeOrderNo();
                }catch (Exception e){
                    LogUtils.e("loadEmployee","updateEmployeeOrderNo error: "+e.getMessage());
                }

                LogUtil.e("初始化数据库结束", " -------------------- ");
            }

            @Override
            public void onError() {
                LogUtil.e("数据库装载:", "失败");
                // A failure starts the same copy again from the top, with the same name.
                copyDBFile(dbName);
            }
        });
    }

    /**
     * 更新企业成员排序
     *
     */
    private static void updateEmployeeOrderNo(){

        // Calls setDefaultSort(1) before the dept steps, so the updates below land on top of it.
        CompanyDBHelper.me().setDefaultSort(1);

        // The user row is looked up by the current id as a string; if there is no such row,
        // nothing beyond the default sort call happens.
        User user=UserDBHelper.me().getUSer(MeUtils.getId()+"");

        if(user!=null){

            // Each of the seven dept fields that is non-empty passes its column, its value and its
            // position 0 to 6 to updateOrderId, then sets that dept's company sort to 1. Example:
            // DeptOne "a" and DeptThree "c" give updateOrderId(DeptOne, "a", 0) and
            // updateOrderId(DeptThree, "c", 2), and an empty DeptTwo is skipped.
            if(!TextUtils.isEmpty(user.getDeptOne())) {
                UserDBHelper.me().updateOrderId(UserDao.Properties.DeptOne.columnName, user.getDeptOne(), 0);
                CompanyDBHelper.me().updateSort(CompanyDao.Properties.Id.columnName,user.getDeptOne(), 1);
            }

            if(!TextUtils.isEmpty(user.getDeptTwo())) {
                UserDBHelper.me().updateOrderId(UserDao.Properties.DeptTwo.columnName, user.getDeptTwo(), 1);
                CompanyDBHelper.me().updateSort(CompanyDao.Properties.Id.columnName,user.getDeptTwo(), 1);
            }

            if(!TextUtils.isEmpty(user.getDeptThree())) {
                UserDBHelper.me().updateOrderId(UserDao.Properties.DeptThree.columnName, user.getDeptThree(), 2);
                CompanyDBHelper.me().updateSort(CompanyDao.Properties.Id.columnName,user.getDeptThree(), 1);
            }

            if(!TextUtils.isEmpty(user.getDeptFour())) {
                UserDBHelper.me().updateOrderId(UserDao.Properties.DeptFour.columnName, user.getDeptFour(), 3);
                CompanyDBHelper.me().updateSort(CompanyDao.Properties.Id.columnName,user.getDeptFour(), 1);
            }

            if(!TextUtils.isEmpty(user.getDeptFive())) {
                UserDBHelper.me().updateOrderId(UserDao.Properties.DeptFive.columnName, user.getDeptFive(), 4);
                CompanyDBHelper.me().updateSort(CompanyDao.Properties.Id.columnName,user.getDeptFive(), 1);
            }

            if(!TextUtils.isEmpty(user.getDeptSix())) {
                UserDBHelper.me().updateOrderId(UserDao.Properties.DeptSix.columnName, user.getDeptSix(), 5);
                CompanyDBHelper.me().updateSort(CompanyDao.Properties.Id.columnName,user.getDeptSix(), 1);
            }

            if(!TextUtils.isEmpty(user.getDeptSeven())) {
                UserDBHelper.me().updateOrderId(UserDao.Properties.DeptSeven.columnName, user.getDeptSeven(), 6);
                CompanyDBHelper.me().updateSort(CompanyDao.Properties.Id.columnName,user.getDeptSeven(), 1);
            }
        }
    }


    /**
     * True once updateCompanySort has stored its flag under the key updateCompany in the config
     * store.
     */
    public static boolean isUpdatedCompany(){
        return IMMMKVUtil.getBoolKV("config","updateCompany");
    }
    /**
     * 更新数据库新版本后的默认企业顺序排列
     */
    public static void updateCompanySort(){
        // The flag is written before any sort work, so it marks the attempt rather than its
        // completion; every later call returns here.
        if(isUpdatedCompany()){
            return;
        }
        IMMMKVUtil.setBoolKV("config","updateCompany",true);

        // The default here is 0 rather than the 1 used after a copy, and only company sort values
        // change; user order ids are not touched.
        CompanyDBHelper.me().setDefaultSort(0);

        User user=UserDBHelper.me().getUSer(MeUtils.getId()+"");

        if(user!=null){

            // Each non-empty dept id of the current user gets company sort 1; with DeptOne and
            // DeptTwo set, those two companies get 1, and the others keep whatever
            // setDefaultSort(0) gave them.
            if(!TextUtils.isEmpty(user.getDeptOne())) {
                CompanyDBHelper.me().updateSort(CompanyDao.Properties.Id.columnName,user.getDeptOne(), 1);
            }

            if(!TextUtils.isEmpty(user.getDeptTwo())) {
                CompanyDBHelper.me().updateSort(CompanyDao.Properties.Id.columnName,user.getDeptTwo(), 1);
            }

            if(!TextUtils.isEmpty(user.getDeptThree())) {
                CompanyDBHelper.me().updateSort(CompanyDao.Properties.Id.columnName,user.getDeptThree(), 1);
            }

            if(!TextUtils.isEmpty(user.getDeptFour())) {
                CompanyDBHelper.me().updateSort(CompanyDao.Properties.Id.columnName,user.getDeptFour(), 1);
            }

            if(!TextUtils.isEmpty(user.getDeptFive())) {
                CompanyDBHelper.me().updateSort(CompanyDao.Properties.Id.columnName,user.getDeptFive(), 1);
            }

            if(!TextUtils.isEmpty(user.getDeptSix())) {
                CompanyDBHelper.me().updateSort(CompanyDao.Properties.Id.columnName,user.getDeptSix(), 1);
            }

            if(!TextUtils.isEmpty(user.getDeptSeven())) {
                CompanyDBHelper.me().updateSort(CompanyDao.Properties.Id.columnName,user.getDeptSeven(), 1);
            }
        }
    }



    /**
     * Open helper used by setupDatabase; both constructors only pass their arguments through to
     * DevOpenHelper.
     */
    public static class GreenDaoOpenHelper extends DaoMaster.DevOpenHelper {
        public GreenDaoOpenHelper(Context context, String name) {
            super(context, name);
        }

        public GreenDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Replaces the inherited upgrade with cumulative steps, where each block runs when the old
         * version is below its threshold. A database at version 9 runs the steps for 10, 12, 13,
         * 14 and 15 in that order and skips the rest. Most steps check contains first, so a column
         * that is already present is not added again.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                // Below version 2 the DEVICE table is dropped and recreated, which discards its
                // rows.
                DeviceDao.dropTable(db, true);
                DeviceDao.createTable(db, true);
            }

            if (oldVersion < 3){
                if(!contains(db,"CHAT_RECORD","EXTEND_MSG")) {
                    String sql = "ALTER TABLE CHAT_RECORD ADD COLUMN EXTEND_MSG TEXT;";
                    db.execSQL(sql);
                }
            }

            if (oldVersion < 4) {
                if(!contains(db,"USER","NICK_NAME")) {
                    String sql = "ALTER TABLE USER ADD COLUMN NICK_NAME TEXT;";
                    db.execSQL(sql);
                }
            }

            if (oldVersion < 5) {
                if(!contains(db,"DEVICE","DATA_VER")) {
                    String sql = "ALTER TABLE DEVICE ADD COLUMN DATA_VER TEXT;";
                    db.execSQL(sql);
                }
            }

            if (oldVersion < 6) {
                if(!contains(db,"CHAT_RECORD","DOWNLOAD_ID")) {
                    String sql = "ALTER TABLE CHAT_RECORD ADD COLUMN DOWNLOAD_ID LONG;";
                    db.execSQL(sql);
                }
            }


            // This second below-6 step adds the user and company columns without a contains check.
            // It then fills defaults in every row: IsOnDuty becomes 3 for users, and Enable
            // becomes CompanyDBHelper.COMPANY_ENABLE for companies.
            if (oldVersion < 6) {

                String sql = "ALTER TABLE USER ADD COLUMN " + UserDao.Properties.ModifyTime.columnName + " LONG;";
                db.execSQL(sql);

                sql = "ALTER TABLE USER ADD COLUMN " + UserDao.Properties.CreatedTime.columnName + " LONG;";
                db.execSQL(sql);

                sql = "ALTER TABLE USER ADD COLUMN " + UserDao.Properties.Location.columnName + " TEXT;";
                db.execSQL(sql);

                sql = "ALTER TABLE USER ADD COLUMN " + UserDao.Properties.OwnerCorp.columnName + " TEXT;";
                db.execSQL(sql);

                sql = "ALTER TABLE USER ADD COLUMN " + UserDao.Properties.PositionName.columnName + " TEXT;";
                db.execSQL(sql);

                sql = "ALTER TABLE USER ADD COLUMN " + UserDao.Properties.IsOnDuty.columnName + " INT;";
                db.execSQL(sql);

                //公司表添加modify_time,enalbe字段
                sql = "ALTER TABLE COMPANY ADD COLUMN " + CompanyDao.Properties.ModifyTime.columnName + " LONG;";
                db.execSQL(sql);

                sql = "ALTER TABLE COMPANY ADD COLUMN " + CompanyDao.Properties.Enable.columnName + " INT;";
                db.execSQL(sql);

                //默认未设置的is_onDuty为3
                sql = "UPDATE  USER SET " + UserDao.Properties.IsOnDuty.columnName + "=3";
                db.execSQL(sql);

                //默认所有企业都是可用的
                sql = "UPDATE  COMPANY SET " + CompanyDao.Properties.Enable.columnName + "=" + CompanyDBHelper.COMPANY_ENABLE;
                db.execSQL(sql);

            }

            //阅后即焚
            if (oldVersion < 8) {
                if(!contains(db,"CHAT_RECORD","IS_SNAPCHAT")) {
                    String sql = "ALTER TABLE CHAT_RECORD ADD COLUMN IS_SNAPCHAT INT;";
                    db.execSQL(sql);
                }

                if(!contains(db,"CHAT_RECORD","LIVE_TIME")) {
                    String sql = "ALTER TABLE CHAT_RECORD ADD COLUMN LIVE_TIME INT;";
                    db.execSQL(sql);
                }
            }
            //消息转发：已转到
            if (oldVersion < 9) {
                if(!contains(db,"CHAT_RECORD","TRANSIT_TYPE")) {
                    String sql = "ALTER TABLE CHAT_RECORD ADD COLUMN TRANSIT_TYPE INT;";
                    db.execSQL(sql);
                }
            }

            //添加企业成员头像版本
            if (oldVersion < 10) {
                if(!contains(db,"USER", UserDao.Properties.AvatarVersion.columnName)){
                    String sql = "ALTER TABLE USER ADD COLUMN " + UserDao.Properties.AvatarVersion.columnName + " INT;";
                    db.execSQL(sql);
                }
            }

            //添加企业排序字段
            if (oldVersion < 12) {
                if(!contains(db,"COMPANY", CompanyDao.Properties.Sort.columnName)) {
                    String sql = "ALTER TABLE COMPANY ADD COLUMN " + CompanyDao.Properties.Sort.columnName + " INT;";
                    db.execSQL(sql);
                }
            }
            //增加@my 字段表示文本消息是否@了我
            if (oldVersion < 13) {
                if (!contains(db,"CHAT_MSG",ChatMsgDao.Properties.IsAtMe.columnName)) {
                    String sql = "ALTER TABLE CHAT_MSG ADD COLUMN " + ChatMsgDao.Properties.IsAtMe.columnName + " INT;";
                    db.execSQL(sql);
                }
            }


            if (oldVersion < 14) {
                // 消息阅读标记
                if (!contains(db,"CHAT_RECORD",ChatRecordDao.Properties.IsRead.columnName)) {
                    String sql = "ALTER TABLE CHAT_RECORD ADD COLUMN " + ChatRecordDao.Properties.IsRead.columnName + " INT;";
                    db.execSQL(sql);
                }
                // 用户搜索标记
                if (!contains(db,"USER",UserDao.Properties.USearch.columnName)) {
                    String sql = "ALTER TABLE USER ADD COLUMN " + UserDao.Properties.USearch.columnName + " INT;";
                    db.execSQL(sql);
                }
            }

            //增加@all 字段表示文本消息是否@了所有人
            if (oldVersion < 15) {

                if (!contains(db,"CHAT_MSG",ChatMsgDao.Properties.IsAtAll.columnName)) {
                    String sql = "ALTER TABLE CHAT_MSG ADD COLUMN " + ChatMsgDao.Properties.IsAtAll.columnName + " INT;";
                    db.execSQL(sql);
                }
            }

        }

        /**
         * Reports whether the table's stored SQL in sqlite_master contains colName anywhere, using
         * a LIKE substring match, so a longer column name that contains colName also counts; a
         * missing table or a query error gives false.
         */
        public  boolean contains(Database db, String tableName, String colName) {
            boolean ret = false;
            try {

                Cursor cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?"
                        , new String[]{tableName, "%" + colName + "%"});

                if (null != cursor) {
                    // moveToFirst is true when at least one sqlite_master row matched.
                    ret = cursor.moveToFirst();
                    cursor.close();
                }

            } catch (Exception e) {
                ret = false;
            }
            return ret;
        }

    }


    /**
     * Closes the session's database and drops the shared session; the next getDaoSession reopens
     * it for the user id current at that time.
     */
    public void clearDaoSession() {
        if (mDaoSession != null) {
            mDaoSession.getDatabase().close();
        }
        mDaoSession = null;
    }

    public DaoSession getDaoSession() {

        // Reopens only when the session was cleared; the instance is kept, and dbName follows the
        // id read at this reopen.
        if (mDaoSession == null) {
            setupDatabase();
        }
        return mDaoSession;
    }
}
