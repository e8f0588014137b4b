/*
 * Names the three anchor layout modes as strings equal to their field names.
 */
package cn.calvera.love.constants;

public class AudioAnchorLayoutConstant {

    public static final String DEFAULT = "DEFAULT";

    public static final String CIRCLE = "CIRCLE";

    public static final String ANNULAR = "ANNULAR";

}
