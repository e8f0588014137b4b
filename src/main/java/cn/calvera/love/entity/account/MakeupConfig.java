package cn.calvera.love.entity.account;

public class MakeupConfig {
    /**
     * Both fields default to 0, which means off.
     */
    public int beautyChannel; // 0 关闭1 编辑美妆2 直接美妆
    public int showBeauty;    // 是否使用美颜  0 不使用 1 使用
}
