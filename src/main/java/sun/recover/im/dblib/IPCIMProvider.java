/*
 * ContentProvider that lets other processes query, insert, update and delete rows of the CHAT_MSG
 * and CHAT_RECORD tables in the signed-in user's database. Each call maps its URI to a table name
 * and then opens the database named after the current MeUtils.getId() through openDatabase.
 * openDatabase caches one DaoMaster.DevOpenHelper and replaces it when the id changes. The request
 * then runs directly on SQLiteDatabase, with the caller's selection and values passed through.
 */
package sun.recover.im.dblib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.transsion.tslog.LogUtils;

import sun.recover.im.dblib.entity.DaoMaster;
import sun.subaux.im.usermanager.MeUtils;

/**
 * 多进程IPC ContentProvider
 */

public class IPCIMProvider extends ContentProvider {
    /**
     * The paths CHAT_MSG and CHAT_RECORD under this authority select the table, through the
     * matcher built in the static block.
     */
    public static final String AUTHORITY = "sun.recover.im.provider.IPCIMProvider";
    private final String TAG = getClass().getSimpleName();

    private static final int TABLE_CODE_CHAT_MSG=2;
    private static final int TABLE_CODE_CHAT_RECORD=3;

    private static final UriMatcher mUriMatcher;

    /**
     * The database most recently handed out; every request overwrites it with the result of
     * openDatabase.
     */
    private SQLiteDatabase mDatabase;
    private DaoMaster.DevOpenHelper mHelper;
    /**
     * The id string the cached helper was opened for, compared on every request.
     */
    private String mHelperName;
    static{
        mUriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(AUTHORITY,"CHAT_MSG",TABLE_CODE_CHAT_MSG);
        mUriMatcher.addURI(AUTHORITY,"CHAT_RECORD",TABLE_CODE_CHAT_RECORD);
    }

    @Override
    public boolean onCreate() {
       return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        String tableName=getTableName(uri);
        showLog(tableName+" 查询数据");
        mDatabase = openDatabase(false);

        return mDatabase.query(tableName,projection,selection,selectionArgs,null,null,sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName=getTableName(uri);

        showLog(tableName+" 插入数据");

        mDatabase = openDatabase(true);

        // The new row id is dropped, so callers always get null instead of a row URI.
        mDatabase.insert(tableName,null,values);
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName=getTableName(uri);
        showLog(tableName+" 删除数据");

        mDatabase = openDatabase(true);

        return mDatabase.delete(tableName, selection, selectionArgs);


    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName=getTableName(uri);
        showLog(tableName+" 更新数据");

        mDatabase = openDatabase(true);
        return mDatabase.update(tableName,values,selection,selectionArgs);
    }



    /**
     * Synchronized because provider calls can arrive on several binder threads at once. When the
     * user changes, the old helper is closed before one is opened for the new id; for example,
     * after the id goes from 1 to 2, the helper for file 1 is closed and file 2 is opened.
     */
    private synchronized SQLiteDatabase openDatabase(boolean writable){
        String name = ""+MeUtils.getId();
        if (mHelper == null || !name.equals(mHelperName)) {
            if (mHelper != null) {
                mHelper.close();
            }
            mHelper = new DaoMaster.DevOpenHelper(getContext(), name, null);
            mHelperName = name;
        }
        return writable ? mHelper.getWritableDatabase() : mHelper.getReadableDatabase();
    }

    private String getTableName(Uri uri){
        // A URI that matches neither path yields an empty table name, which is passed on to
        // SQLiteDatabase as it is.
        int code=mUriMatcher.match(uri);
        String tableName="";
        switch (code){
            case TABLE_CODE_CHAT_MSG:
                tableName="CHAT_MSG";
                break;
            case TABLE_CODE_CHAT_RECORD:
                tableName="CHAT_RECORD";
                break;
        }
        return tableName;
    }

    private void showLog(String msg){
        // Tags each log line with the thread that served the call.
        LogUtils.d(TAG,msg+"***** @ "+Thread.currentThread().getName());
    }
}
