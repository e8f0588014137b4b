/*
 * Holds three int constants, 1 to 3, labeling kinds of abnormal exit.
 */
package cn.calvera.love.netty.model;

public class AbnormalExitType {
    public static final int HOST_ABNORMAL = 1;
    public static final int ANCHOR_ABNORMAL = 2;
    public static final int AUDIENCE_ABNORMAL_EXIT = 3; // 观众突然退出
}
