/*
 * Stores organization units (Company rows) through one lazily created instance. Reads keep only
 * rows whose Enable equals COMPANY_ENABLE, and lists are ordered by Sort, then Name, both
 * descending. updateSort and setDefaultSort change the Sort column with raw UPDATE statements.
 */
package sun.recover.im.dblib;

import java.util.List;

import sun.recover.im.dblib.entity.Company;
import sun.recover.im.dblib.entity.CompanyDao;
import sun.socketlib.utils.LogUtil;

public class CompanyDBHelper extends BaseDBHelper {

    private static volatile CompanyDBHelper mInstance;

    private CompanyDBHelper() {
    }

    public static CompanyDBHelper me() {
        if (mInstance == null) {
            synchronized (CompanyDBHelper.class) {
                if (mInstance == null) {
                    mInstance = new CompanyDBHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Public and not final, so changing it changes the Enable filter of every query here.
     */
    public static int COMPANY_ENABLE = 1;

    /**
     * 添加数据到数据库
     */
    public void upLoadCompany(Company company) {
        replaceOrInsertData(company);
    }

    /**
     * 通过条件更新update
     */
    public void updateSort(String field, String value, int sort) {
        // The field goes into the SQL as a column name, the value is bound, and sort is written as
        // a number. Field "X", value "7" and sort 3 give "UPDATE <table> SET <sort column> = 3
        // WHERE X=?".
        CompanyDao companyDao = DBManager.getInstance().getDaoSession().getCompanyDao();
        String stmt = "UPDATE " + companyDao.getTablename() + " SET " + CompanyDao.Properties
                .Sort.columnName +
                " = " + sort + " WHERE " + field + "=?";
        companyDao.getDatabase().execSQL(stmt, new Object[]{value});
    }

    /**
     * Has no WHERE clause, so every row gets the same sort value.
     */
    public void setDefaultSort(int sort) {
        CompanyDao companyDao = DBManager.getInstance().getDaoSession().getCompanyDao();
        String stmt = "UPDATE " + companyDao.getTablename() + " SET " + CompanyDao.Properties
                .Sort.columnName +
                " = " + sort;
        companyDao.getDatabase().execSQL(stmt);
    }

    /**
     * A null id returns null without a query. More than one enabled match makes unique() throw.
     */
    public Company getCompany(String companyId) {
        if (companyId == null) {
            return null;
        }
        return queryBuilder(Company.class)
                .where(CompanyDao.Properties.Id.eq(companyId),
                        CompanyDao.Properties.Enable.eq(COMPANY_ENABLE))
                .unique();
    }

    /**
     * Sorting by modify time newest first, with limit 1, yields the most recently modified row, or
     * null when the table is empty.
     */
    public Company queryLastUpdateCompany() {
        return queryBuilder(Company.class)
                .limit(1)
                .orderDesc(CompanyDao.Properties.ModifyTime)
                .unique();
    }

    /**
     * 查询父部门下的所有部门
     */
    public List<Company> getParentId(String id) {
        return queryBuilder(Company.class)
                .where(CompanyDao.Properties.ParentId.eq(id),
                        CompanyDao.Properties.Enable.eq(COMPANY_ENABLE))
                .orderDesc(CompanyDao.Properties.Sort, CompanyDao.Properties.Name)
                .list();
    }

    /**
     * name is used as the LIKE pattern as given, so the caller adds any wildcards, such as
     * "%sales%". count caps the number of rows.
     */
    public List<Company> getCompanyLikeName(String name, int count) {
        return queryBuilder(Company.class)
                .where(CompanyDao.Properties.Name.like(name),
                        CompanyDao.Properties.Enable.eq(COMPANY_ENABLE))
                .orderDesc(CompanyDao.Properties.Sort,
                        CompanyDao.Properties.Name)
                .limit(count)
                .list();
    }

    /**
     * A plain insert in one transaction, so a failure such as a duplicate key undoes the whole
     * batch and is only logged.
     */
    public void saveDeptList(List<Company> companyList) {
        if (companyList == null || companyList.isEmpty()) {
            return;
        }
        try {
            DBManager.getInstance().getDaoSession().getCompanyDao()
                    .insertInTx(companyList);
        } catch (Exception e1) {
            e1.printStackTrace();
            LogUtil.e(e1.getMessage());
        }
    }

}
