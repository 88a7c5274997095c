/*
 * Stand-in for PatternLocker's OnPatternChangeListener (com.github.ihsg:PatternLocker is published
 * only outside Maven Central and is not served here): what PatternLockerView reports while a
 * pattern is drawn. Cells are numbered 0..8, row by row.
 */
package com.github.ihsg.patternlocker;

import java.util.List;

public interface OnPatternChangeListener {
    /** The first cell of a new pattern was hit. */
    void onStart(PatternLockerView view);

    /** One more cell was hit; the list holds the cells hit so far, in order. */
    void onChange(PatternLockerView view, List<Integer> hitIndexList);

    /** The finger was lifted; the list holds the whole pattern, in order. */
    void onComplete(PatternLockerView view, List<Integer> hitIndexList);

    /** The drawn pattern was wiped from the view. */
    void onClear(PatternLockerView view);
}
