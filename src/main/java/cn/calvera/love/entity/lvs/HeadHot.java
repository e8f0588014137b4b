package cn.calvera.love.entity.lvs;

/**
 * expireDay and endTime are Strings, yet the doc above gives 0 for an unpurchased item.
 */
public class HeadHot {

    /**
     * own : 0未拥有 1已拥有
     * expireDay : 到期时间，如果是未购买，返回0
     * endTime : 到期日期，如果尚未购买，返回0
     * status : ON开启,OFF关闭
     * use : 0当前未使用,1当前已使用
     */

    public long id;
    public String name;
    public String logo;
    public String avatar;
    public long accountId;
    public int price;
    public int own;
    public String expireDay;
    public String endTime;
    public String status;
    public int use;

}
