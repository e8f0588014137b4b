package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.account.UserRoomStatus;

public class UserRoomStatusResponse extends CommonResponse {

    public UserRoomStatus data;

}
