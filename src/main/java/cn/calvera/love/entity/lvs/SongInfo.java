/*
 * Mutable entry for one local song. The setters only assign the public fields, so a field can be
 * written either way, and isCheck holds whether the entry is selected.
 */
package cn.calvera.love.entity.lvs;

/**
 * 本地音乐
 */
public class SongInfo {
    public long id;
    public String name;
    // 文件路径
    public String path;
    // 时长，毫秒
    public int duration;
    // 是否选中
    public boolean isCheck;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The setter is named setCheck but writes isCheck.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }
}
