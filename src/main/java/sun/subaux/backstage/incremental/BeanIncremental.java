/*
 * Carries one incremental change, either a department (Company) or an employee (User), with a type
 * code, an operation code and a version, all exposed through plain getters and setters that do no
 * checking.
 */
package sun.subaux.backstage.incremental;

import sun.recover.im.dblib.entity.Company;
import sun.recover.im.dblib.entity.User;

public class BeanIncremental {
    /**
     * Values meant for type; nothing here ties type to whether dept or employee is set.
     */
    public static final int TYPE_EMPLOYEE = 1;
    public static final int TYPE_DEPT = 2;


    /**
     * Values meant for opt; setOpt accepts any Integer, including null.
     */
    public static final int OPT_ADD = 1;
    public static final int OPT_DEL = 2;
    public static final int OPT_UPDATE = 4;

    private Company dept;
    private User employee;
    private Integer type;
    private Integer opt;
    private Integer ver;


    public void setDept(Company dept) {
        this.dept = dept;
    }

    public Company getDept() {
        return dept;
    }

    public void setEmployee(User employee) {
        this.employee = employee;
    }

    public User getEmployee() {
        return employee;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }

    public void setOpt(Integer opt) {
        this.opt = opt;
    }

    public Integer getOpt() {
        return opt;
    }


    public void setVer(Integer ver) {
        this.ver = ver;
    }

    public Integer getVer() {
        return ver;
    }
}
