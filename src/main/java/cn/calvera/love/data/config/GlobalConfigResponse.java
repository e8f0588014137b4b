/*
 * Response carrying a single GlobalConfig object in data.
 */
package cn.calvera.love.data.config;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.config.GlobalConfig;

public class GlobalConfigResponse extends CommonResponse {

    public GlobalConfig data;

}
