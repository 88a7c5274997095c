/*
 * Base for the database helpers. Each method fetches the greenDAO DaoSession from DBManager at
 * call time and passes the work to it. Subclasses build their queries on queryBuilder, queryData
 * and replaceOrInsertData.
 */
package sun.recover.im.dblib;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public abstract class BaseDBHelper {

    public <T> QueryBuilder<T> queryBuilder(Class<T> clazz) {
        return DBManager.getInstance().getDaoSession().queryBuilder(clazz);
    }

    public <T> long insert(T entity) {
        return DBManager.getInstance().getDaoSession().insert(entity);
    }

    public <T> void update(T entity) {
        DBManager.getInstance().getDaoSession().update(entity);
    }

    public <T> void delete(T entity) {
        DBManager.getInstance().getDaoSession().delete(entity);
    }

    public <T> void deleteAll(Class<T> clazz) {
        DBManager.getInstance().getDaoSession().deleteAll(clazz);
    }

    public <T> List<T> loadAll(Class<T> clazz) {
        return DBManager.getInstance().getDaoSession().loadAll(clazz);
    }

    /**
     * 根据条件查询类型为T的数据列表
     *
     * @param clazz     要查询的实体类的类型
     * @param propertyN 该实体类属性的名称
     * @param value     用来比较的条件
     */
    public <T> List<T> queryData(Class<T> clazz, String propertyN, String value) {
        // The property name goes into the SQL text as a column, while the value is bound as a
        // parameter. For ("msgId", "a1") the condition is " where msgId = ?" with "a1" bound. If
        // the query throws, the method returns null rather than an empty list, so callers must
        // check for null.
        List<T> iList = null;
        try {
            // 条件
            String condition = " where " + propertyN + " = ?";
            iList = DBManager.getInstance().getDaoSession().queryRaw(clazz, condition, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iList;
    }

    /**
     * 插入或更新一条数据
     * @param entity 实体对象
     */
    public <T> void replaceOrInsertData(T entity) {
        // Inserts the entity, or overwrites the row that has the same primary key.
        DBManager.getInstance().getDaoSession().insertOrReplace(entity);
    }
}
