package sun.recover.im.act.choose;

/**
 * A row of the choose list: a user (sourceType 0) or a group (sourceType 1) with its id, name,
 * department and avatar, and its check status (0 = not chosen, above 0 = chosen).
 */
public class ChBean {
    public String id;
    private String name;
    private String org;
    private String icon;
    private int sourceType;
    private int status;

    public String getName() {
        return name;
    }

    public String getOrg() {
        return org;
    }

    public String getIcon() {
        return icon;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
