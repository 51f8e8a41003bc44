/*
 * A named tag with a selection flag and an icon base path.
 */
package com.fentatia.weekend.models;

public class TagDetail extends BaseBean {
    public boolean isSelected;
    public String name;
    private String iconBasePath;

    public TagDetail(String name, String iconPath) {
        this.name = name;
        this.iconBasePath = iconPath;
    }

    /**
     * Appends "_selected" when isSelected is false; for example, base "ic_a" gives "ic_a_selected"
     * when unselected and "ic_a" when selected.
     */
    public String getIconRealPath() {
        String icon = iconBasePath;
        if (!isSelected)
            icon += "_selected";
        return icon;
    }
}
