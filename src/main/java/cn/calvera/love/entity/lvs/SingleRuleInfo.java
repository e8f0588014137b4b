/*
 * Holds grade and intimate strings, both set by its one two-argument constructor.
 */
package cn.calvera.love.entity.lvs;

/**
 * 单聊除去成员列表的剩余信息单聊规则
 */
public class SingleRuleInfo {
    public String grade;
    public String intimate;

    public SingleRuleInfo(String grade, String intimate) {
        this.grade = grade;
        this.intimate = intimate;
    }
}
