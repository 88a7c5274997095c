/*
 * Carries a single package-visible string field named userIds and has no methods.
 */
package sun.subaux.backstage.group;

public class BeanValue {
	String userIds;
}
