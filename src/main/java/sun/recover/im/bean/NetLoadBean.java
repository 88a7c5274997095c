/*
 * Tracks which data sets have finished loading: company, system apps, micro apps, departments,
 * groups and employees. Each has a boolean that starts false and changes only through its own
 * setter. An employee page index starts at 1. Being Serializable, the whole state can be passed or
 * stored in serialized form.
 */
package sun.recover.im.bean;

import java.io.Serializable;

public class NetLoadBean implements Serializable {
    public boolean isCompanyLoad() {
        return isCompanyLoad;
    }

    public void setCompanyLoad(boolean companyLoad) {
        isCompanyLoad = companyLoad;
    }

    /**
     * Default false, so a fresh bean reports nothing loaded until a setter is called.
     */
    private boolean isCompanyLoad = false;

    public boolean isSystemAppLoad() {
        return isSystemAppLoad;
    }

    public void setSystemAppLoad(boolean systemAppLoad) {
        isSystemAppLoad = systemAppLoad;
    }

    public boolean isMicroAppLoad() {
        return isMicroAppLoad;
    }

    public void setMicroAppLoad(boolean microAppLoad) {
        isMicroAppLoad = microAppLoad;
    }

    public boolean isDepartMenLoad() {
        return isDepartMenLoad;
    }

    public void setDepartMenLoad(boolean departMenLoad) {
        isDepartMenLoad = departMenLoad;
    }

    public boolean isGroupLoad() {
        return isGroupLoad;
    }

    public void setGroupLoad(boolean groupLoad) {
        isGroupLoad = groupLoad;
    }

    public boolean isEmployeesLoad() {
        return isEmployeesLoad;
    }

    public void setEmployeesLoad(boolean employeesLoad) {
        isEmployeesLoad = employeesLoad;
    }

    private boolean isSystemAppLoad = false;

    private boolean isMicroAppLoad = false;

    private boolean isDepartMenLoad = false;

    private boolean isGroupLoad = false;

    private boolean isEmployeesLoad = false;

    public int getEmployessPagesIndex() {
        return employessPagesIndex;
    }

    public void setEmployessPagesIndex(int employessPagesIndex) {
        this.employessPagesIndex = employessPagesIndex;
    }

    /**
     * Default 1, so a fresh bean reports page 1 before setEmployessPagesIndex is called.
     */
    private int employessPagesIndex = 1;

}
