/*
 * Wallet balance view nested as data.balance, with formatted money strings plus withdrawal,
 * agency, signing and verification status codes.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class WalletResponse extends CommonResponse {

    public Wallet data;

    /**
     * Wallet and Balance are non-static inner classes, so building one in code needs an enclosing
     * instance, e.g. response.new Wallet().
     */
    public class Wallet {
        public Balance balance;

        public class Balance {
            public String cashableFeeFormat; //可提现金额
            public String cashableFreezeFeeFormat; //冻结金额
            public String todayCashJournalFormat; //今日提现金额
            public String currentMonthCashJournalFormat; //本月可提现金额
            public int withdrawMethod; //0-可提现，1-不可提现
            public int minWithdrawNum; //最低提现金额
            public int agencyFlag; //公会标记 0-无 1-有
            public int sign; //入驻签约 -1=已入住，0=未操作，1=处理中，2=被拒绝，3=已通过（未入住），
            public int hostType; //达人分类   0-只做普通达人 1-双收益 2-自由收益

            public String matchmakerVerifyStatus;// 是否是认证媒婆
            public String idcardVerifyStatus; // 身份证是否过认证（审核）
            public String taxRate; //征收比例
            public String withdrawRatio;
        }
    }

}
