/*
 * Callbacks that pass clicked file paths from either the often-used list or the full list.
 */
package sun.recover.module.filepicker;

import java.util.List;

public interface OnFileItemClick {
    void onOftenItemClick(List<String> paths);
    void onAllItemClick(List<String> paths);
}
