package sun.recover.im.bean;

import java.util.List;

import sun.recover.im.dblib.entity.User;

/**
 * One page of the employee list answer: the employees of the page and its size.
 */
public class BeanUser {
    private List<User> content;
    private int size;

    public List<User> getContent() {
        return content;
    }

    public void setContent(List<User> content) {
        this.content = content;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
