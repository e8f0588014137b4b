/*
 * Holds one withdrawal amount option with its status, plus an isCheck flag that has its own
 * accessors and does not appear in the sample data.
 */
package cn.calvera.love.entity.account;

public class WithdrawOptionInfo {

    /**
     * createTime : 0
     * updateTime : 0
     * money : 3000
     * isNew : 0
     * id : 2
     * status : USABLE
     */

    public String createTime;
    public String updateTime;
    public int money;
    public int isNew;
    public long id;
    public String status;
    public boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
