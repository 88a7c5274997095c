/*
 * Holds one entry of the chat attachment menu: an icon resource id, a display name that
 * ChooseAdapter compares with localized strings to pick the action, and a checked flag that is
 * toggled for the read-delete entry.
 */
package sun.recover.im.chat.choose;

public class BeanChoose {
    //功能名称
    private String funcName;
    //图标
    private int icon;

    private boolean isChecked = false;

    public BeanChoose(){

    }

    public BeanChoose(int icon,String funcName){
        this.icon = icon;
        this.funcName = funcName;
    }

    public int getIcon(){
        return icon;
    }

    public String getFuncName(){
        return funcName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public BeanChoose(int icon,String funcName,boolean isChecked){
        this(icon,funcName);
        this.isChecked = isChecked;
    }

}
