/*
 * A mutable holder of one drawer group's display data, filled in through its setters and read back
 * through its getters.
 */
package coop.nisc.android.core.model;

/**
 * A group of the navigation drawer: its id (one of UtilNavigationDrawer's group names), the label
 * shown for it, its icon and, for a group with entries, the indicator that it opens (drawable ids,
 * 0 for none).
 */
public class NavigationDrawerGroupModel {
    /**
     * The string fields start empty rather than null, but the setters accept null.
     */
    private String id = "";
    private String iconName = "";
    private int iconImg;
    /**
     * The int fields stay 0, the no-drawable value, until they are set.
     */
    private int disclosureIndicator;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getIconImg() {
        return iconImg;
    }

    public void setIconImg(int iconImg) {
        this.iconImg = iconImg;
    }

    public int getDisclosureIndicator() {
        return disclosureIndicator;
    }

    public void setDisclosureIndicator(int disclosureIndicator) {
        this.disclosureIndicator = disclosureIndicator;
    }
}
