package sun.recover.im.bean;

/**
 * A member picked for an @-mention in the chat input: the user's id ("tip_all" for everyone) and
 * the name shown after the "@".
 */
public class USerValue {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
