/*
 * Holds a recommendation filter: a province plus a nullable age range.
 */
package cn.calvera.love.data;

import java.io.Serializable;

public class RecommendInfo implements Serializable {
    /** 推荐的省份 */
    public String province;

    /** 最小年龄 */
    public Integer minAge;

    /** 最大年龄 */
    public Integer maxAge;
}
