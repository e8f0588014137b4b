/*
 * Carries three indexes, for the home tab, inner tab and room type. There are no range checks, so
 * receivers must validate them before use.
 */
package cn.calvera.love.event;

public class InnerTabSwitchEvent {
    public int homeTabIndex;
    public int innerTabIndex;
    public int roomTypeIndex;

    public InnerTabSwitchEvent(int homeTabIndex, int innerTabIndex, int roomTypeIndex) {
        this.homeTabIndex = homeTabIndex;
        this.innerTabIndex = innerTabIndex;
        this.roomTypeIndex = roomTypeIndex;
    }
}
