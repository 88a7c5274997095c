/*
 * Wraps a user id string that is either given directly or built by joining a list of ids with
 * commas.
 */
package sun.recover.im.chat.notifybean;

import java.util.List;

public class UserIdListBean {
    public String userId = "";


    public UserIdListBean(String userId) {
        this.userId = userId;
    }

    public UserIdListBean(List<String> list){
        // i marks the first element: that element is appended bare, and each later one after a
        // comma. For example, ["a","b","c"] gives "a,b,c", and an empty list gives "".
        int i = 1;
        StringBuilder builder = new StringBuilder();
        for (String s: list) {
            if (i != 0){
                builder.append(s);
                i = 0;
            }else {
                builder.append(",");
                builder.append(s);
            }
        }
        userId = builder.toString();
    }
}
