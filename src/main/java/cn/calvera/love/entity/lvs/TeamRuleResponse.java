/*
 * Common response whose data holds level rows and task rows. Each LevelDetail has a name, level
 * number, status and a min and max value; each TaskDetail pairs task text with an intimacy string.
 */
package cn.calvera.love.entity.lvs;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class TeamRuleResponse extends CommonResponse {
    public static class Rules {
        public List<LevelDetail> list;
        public List<TaskDetail> detail;
    }

    public static class LevelDetail {
        public long id;
        public String levelName;
        public int level;
        public int minValue;
        public int maxValue;
        public int status;
        public String remark;
    }

    public static class TaskDetail {
        public String task;
        public String intimacy;
    }

    public Rules data;
}
