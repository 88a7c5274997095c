// Stand-in for the XhsEmoticonsKeyboard library's EmoticonEntity (sj.keyboard, not served by Maven
// Central): one emoticon, its text key (e.g. "[smile]") and the asset file of its picture.
package sj.keyboard.data;

public class EmoticonEntity {
    private String content;
    private String iconUri;

    public EmoticonEntity(String content, String iconUri) {
        this.content = content;
        this.iconUri = iconUri;
    }

    public String getContent() {
        return content;
    }

    public String getIconUri() {
        return iconUri;
    }
}
