package sun.recover.im.bean;

/**
 * A workbench app: its id ("1000", or "1001" for the examine screen), type (0 = header app),
 * whether the user may open it (enabled 1), whether it is a web app (h5 1) with its URL, and the
 * name, icon (an http URL or an icon-font key) and colour key shown for it.
 */
public class MicroApp {
    private String id;
    private int type;
    private int enabled;
    private int h5;
    private String url;
    private String name;
    private String icon;
    private String color;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getH5() {
        return h5;
    }

    public void setH5(int h5) {
        this.h5 = h5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
}
