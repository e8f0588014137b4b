/*
 * Response carrying a single PersonalConfig object in data.
 */
package cn.calvera.love.data.config;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.config.PersonalConfig;

public class PersonalConfigResponse extends CommonResponse{

    public PersonalConfig data;

}
