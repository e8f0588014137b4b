/*
 * Common response whose data field wraps a list of default picture strings; either one stays null
 * unless set.
 */
package cn.calvera.love.entity.lvs;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class DefaultPicturesResponse extends CommonResponse {
    public static class DefaultPicturesInfo {
        public List<String> defaultPictures;
    }

    public DefaultPicturesInfo data;
}
