/*
 * Base for the search result adapters: holds the result list, the search word to highlight, the
 * tap callback and the isMore flag that subclasses use to limit the list to a preview.
 */
package sun.recover.im.act.search;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class SearchBaseAdapter<T> extends BaseAdapter {
    Context context;
    /**
     * setMore and setStatus both set it; false means every result is shown.
     */
    boolean isMore = false;
    String word;
    SeachCallBack seachCallBack;

    List<T> list;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public void setStatus(boolean isopen) {
        isMore = isopen;
    }

    public SeachCallBack getSeachCallBack() {
        return seachCallBack;
    }

    public void setSeachCallBack(SeachCallBack seachCallBack) {
        this.seachCallBack = seachCallBack;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
