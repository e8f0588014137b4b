/*
 * Response wrapping a Reminders holder whose reminders list carries Reminder entries.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class PostReminderResponse extends CommonResponse{

    public Reminders data;

    public static class Reminders{
        public List<Reminder> reminders;
    }

    public static class Reminder{
        public int click;
        public int type;

        public Long accountId;
        public String avatar;
        public String nickname;

        public Long zoneId;
        public String msg;

        /**
         * updateDate is a boxed Long that may be null; updateFormat holds a separate text form
         * that nothing here derives from it.
         */
        public Long updateDate;
        public String updateFormat;
    }

}
