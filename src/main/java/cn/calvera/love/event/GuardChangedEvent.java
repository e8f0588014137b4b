/*
 * Carries an avatar and a sex value for two sides, the protected person first and then the guard.
 * The constructor takes them in that order, so swapping the String or int pairs still compiles.
 */
package cn.calvera.love.event;

public class GuardChangedEvent {
    public String protectedPersonAvatar;
    public int protectedPersonSex;
    public String guardAvatar;
    public int guardSex;

    public GuardChangedEvent(String protectedPersonAvatar, int protectedPersonSex, String guardAvatar, int guardSex) {
        this.protectedPersonAvatar = protectedPersonAvatar;
        this.protectedPersonSex = protectedPersonSex;
        this.guardAvatar = guardAvatar;
        this.guardSex = guardSex;
    }
}
