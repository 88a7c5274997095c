/*
 * Orders Material items newest first by the millisecond number in their time string.
 */
package sun.recover.im.chat.choose;

import java.util.Comparator;

/**
 * 对像集合排序，时间降序
 */
public class SortImageTimeComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        Material a = (Material) lhs;
        Material b = (Material) rhs;
        // A null item or time counts as equal to anything; an unparsable time is taken as 0 and so
        // sorts after every positive time.
        if(a == null || b==null || a.getTime()==null || b.getTime()==null){
            return 0;
        }else{
            long aa = 0l;
            long bb = 0l;
            try {
                aa = Long.parseLong(a.getTime());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                bb = Long.parseLong(b.getTime());
            }catch (Exception e){
                e.printStackTrace();
            }
            // The larger time comes first: times 2000 and 1000 give -1, putting the 2000 item
            // ahead.
            if (aa < bb) {//降序排序
                return 1;
            } else if (aa == bb) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
