// Stand-in for ExFilePicker's ListUtils (ru.bartwell:exfilepicker; the served 2.1 has no such class):
// copies the items that pass a check (all of them when there is no check).
package ru.bartwell.exfilepicker.utils;

import java.util.List;

public class ListUtils {

    public static <T> void copyListWithCondition(T[] source, List<T> target, ConditionChecker<T> checker) {
        if (source == null) return;
        for (T item : source) {
            if (checker == null || checker.check(item)) target.add(item);
        }
    }

    public interface ConditionChecker<T> {
        boolean check(T item);
    }
}
