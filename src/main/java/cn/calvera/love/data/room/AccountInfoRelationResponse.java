/*
 * Response carrying a single AccountInfoRelation object in data.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.account.AccountInfoRelation;

public class AccountInfoRelationResponse extends CommonResponse{
    public AccountInfoRelation data;
}
