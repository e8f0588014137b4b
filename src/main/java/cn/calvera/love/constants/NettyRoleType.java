/*
 * Role codes as strings counting from 0, unlike the 1-based ints in DBRoleType.
 */
package cn.calvera.love.constants;

public class NettyRoleType {

    public static final String AUDIENCE = "0";
    public static final String ANCHOR = "1";
    public static final String HOST = "2";

}
