package cn.calvera.love.entity.lvs;

/**
 * 守护关系
 */
public class ZhiBoGuardRelation extends ZhiBoBaseMsg {
    /**
     * 用户名(被守护者)
     */
    public String nickname;
    /**
     * 被守护者性别 0 男 1 女
     */
    public int guardedSex;

    public ZhiBoGuardRelation() {
    }
}
