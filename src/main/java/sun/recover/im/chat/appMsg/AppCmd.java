/*
 * Command strings that a notice's cmd field is compared against to decide how its card opens.
 */
package sun.recover.im.chat.appMsg;

public interface AppCmd {
    String open_web = "open_web";
    String join_meeting = "join_meeting";
    String H5 = "h5";
    String RN = "rn";
    String NATIVE = "na";

}
