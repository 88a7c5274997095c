/*
 * An empty public class with no fields or methods.
 */
package sun.subaux.im.login;

public class JImLogin {
}
