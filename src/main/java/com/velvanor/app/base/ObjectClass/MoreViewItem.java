/*
 * One menu entry: an icon as an int, a label, and the Class of the screen to open.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 牛只详情更多菜单项: 图标、名称和要打开的界面
 */
public class MoreViewItem {

    private int imv;
    private String text;
    /**
     * Holds the type only, not an instance of it.
     */
    private Class activity;

    public int getImv() {
        return imv;
    }

    public void setImv(int imv) {
        this.imv = imv;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Class getActivity() {
        return activity;
    }

    public void setActivity(Class activity) {
        this.activity = activity;
    }
}
