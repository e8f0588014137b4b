/*
 * Holds one beauty adjustment: its key and kind, the current score, and the minimum, maximum and
 * default scores.
 */
package cn.calvera.love.entity.account;

public class MakeupItem {
    public String keyName;   //美白beauty,磨皮whiteness,美型faceBeauty,大眼eye,瘦脸face,护眼unbright,腮红ruddy,画唇扮装,血型豆豆,智能优化
    public int kindId;
    public String kindName;
    public int score;
    public int minScore;
    public int maxScore;
    public int defaultScore;
}
