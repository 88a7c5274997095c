/*
 * Holds a single public name field and has no behaviour.
 */
package sun.recover.im.chat.notifybean;

public class NameBean {
    public String name;
}
