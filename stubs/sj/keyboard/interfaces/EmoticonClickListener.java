// Stand-in for the XhsEmoticonsKeyboard library's EmoticonClickListener (sj.keyboard, not served by
// Maven Central).
package sj.keyboard.interfaces;

public interface EmoticonClickListener<T> {
    void onEmoticonClick(T o, int actionType, boolean isDelBtn);
}
