/*
 * Plain row model for settings-style lists. It holds an id, a name and display flags set through
 * chained setters; canNav and nameBold default to true and the other flags to false. Each setter
 * returns the same instance, so an item can be built and configured in one expression, such as new
 * ListItem(id, name).setContent(text).setCanNav(false).
 */
package com.mirivel.wowo.view.base;

public class ListItem {

    public ListItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String id;
    public String name;
    public String content;
    public boolean canNav = true;
    public boolean isSwitch;
    public boolean moreInvisible;
    public int contentHeight;
    public boolean nameBold = true;
    public boolean showBottomLine = false;
    public boolean backgroundnull = false;

    public ListItem setName(String name) {
        this.name = name;
        return this;
    }

    public ListItem setContent(String content) {
        this.content = content;
        return this;
    }

    public ListItem setCanNav(boolean canNav) {
        this.canNav = canNav;
        return this;
    }

    public ListItem setMoreInvisible(boolean moreInvisible) {
        this.moreInvisible = moreInvisible;
        return this;
    }

    public ListItem setSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
        return this;
    }

    public ListItem setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
        return this;
    }

    public ListItem setNameBold(boolean nameBold) {
        this.nameBold = nameBold;
        return this;
    }

    public ListItem setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
        return this;
    }

    public ListItem setBackgroundnull(boolean backgroundnull) {
        this.backgroundnull = backgroundnull;
        return this;
    }

}
