/*
 * Common response carrying drawer data: nickname, avatar, friendship text and banner entries.
 */
package cn.calvera.love.entity.lvs;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.room.BannerResponse;

import java.util.List;

public class DrawerRightResponse extends CommonResponse {
    public DrawerData data;

    /**
     * Inner and non-static, so each instance needs an enclosing DrawerRightResponse.
     */
    public class DrawerData {
        public String nickname;
        public String avatar;
        public String friendship;
        public List<BannerResponse.Banners> banners;
    }

}
