/*
 * Holds one withdrawal record: id, amount, status, reason, the finish time as a number, and a date
 * string.
 */
package cn.calvera.love.entity.account;

public class WithdrawList {
    /**
     * finishTime : 1555399147000
     * reason :
     * money : 200
     * id : 5
     * status : PROCESSING
     */

    public long finishTime;
    public String reason;
    public int money;
    public long id;
    public String status;
    public String dateStr;
}
