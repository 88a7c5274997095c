package sun.recover.im.bean;

/**
 * A common app of the office side menu, parsed with fastjson from the app list answer: its id,
 * company, name, icon-font key ("iconbaohua"), colour key ("color-cover-1") and external URL.
 */
public class CommenApp {
    private String id;
    private String companyId;
    private String name;
    private String icon;
    private String color;
    private String extUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getExtUrl() {
        return extUrl;
    }

    public void setExtUrl(String extUrl) {
        this.extUrl = extUrl;
    }
}
