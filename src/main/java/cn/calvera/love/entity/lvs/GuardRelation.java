/*
 * A guard relation between a protected person and a guard. Its two constructors fill different
 * subsets, one names and the other avatars and sexes.
 */
package cn.calvera.love.entity.lvs;

/**
 * 守护关系
 */
public class GuardRelation {
    /**
     * 被守护者名字
     */
    public String protectedPersonName;
    /**
     * 被守护者头像
     */
    public String protectedPersonAvatar;
    /**
     * 被守护者性别
     */
    public int protectedPersonSex;
    /**
     * 守护者名字
     */
    public String guardName;
    /**
     * 守护者头像
     */
    public String guardAvatar;
    /**
     * 守护者性别
     */
    public int guardSex;

    /**
     * Sets both names and the guard's sex and avatar; the protected person's avatar stays null and
     * their sex stays 0.
     */
    public GuardRelation(String protectedPersonName, String guardName, int guardSex, String guardAvatar) {
        this.protectedPersonName = protectedPersonName;
        this.guardName = guardName;
        this.guardSex = guardSex;
        this.guardAvatar = guardAvatar;
    }

    /**
     * Sets both avatars and sexes, and both names stay null. The argument types run String, int,
     * String, int, which picks this overload over the first.
     */
    public GuardRelation(String protectedPersonAvatar, int protectedPersonSex, String guardAvatar, int guardSex) {
        this.protectedPersonSex = protectedPersonSex;
        this.protectedPersonAvatar = protectedPersonAvatar;
        this.guardSex = guardSex;
        this.guardAvatar = guardAvatar;
    }
}
