package sun.recover.im.act.creatergroup;

/**
 * A member of a group to be created, posted as {"name": ..., "id": ...}.
 */
public class ValueKey {
    private String name;
    private Long id;

    public ValueKey(String name, Long id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public Long getId() {
        return id;
    }
}
