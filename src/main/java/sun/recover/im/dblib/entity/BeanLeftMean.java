package sun.recover.im.dblib.entity;

/**
 * A business function of an organisation's app in the office side menu, parsed with fastjson from
 * the function list answer: its name, the section it is listed under (tag) and its icon-font key.
 */
public class BeanLeftMean {
    /**
     * The function tapped last in the side menu.
     */
    private static BeanLeftMean adaBean;

    private String name;
    private String tag;
    private String iconUrl;

    /**
     * Keeps the tapped function as the one the office page shows.
     */
    public static void adaBeanLeftMean(BeanLeftMean bean) {
        adaBean = bean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
