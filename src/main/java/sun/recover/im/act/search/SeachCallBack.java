/*
 * Callback for a search result object and a chosen list position.
 */
package sun.recover.im.act.search;

public interface SeachCallBack {

    void serachCallBack(Object object);

    void choosePosition(int position);
}
