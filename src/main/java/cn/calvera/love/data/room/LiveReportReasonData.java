/*
 * Serializable pair of a description and an isCheck flag, which is false by default.
 */
package cn.calvera.love.data.room;

import java.io.Serializable;

public class LiveReportReasonData implements Serializable {
    public String desc;
    public boolean isCheck;
}
