/*
 * Makeup configuration from a response, holding two MakeupItem lists named meiyan and lvjing.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.account.MakeupItem;

import java.util.List;

public class MakeupConfigResponse extends CommonResponse {

    public MakeupConfig data;

    public static class MakeupConfig {
        public List<MakeupItem> meiyan;
        public List<MakeupItem> lvjing;
    }
}
