/*
 * Per-user audio level record holding user ID, speaking flag and volume, all set by the
 * constructor.
 */
package cn.calvera.love.rtc.entity;

/**
 * <p>
 * 音频流信息对象
 * </p>
 */
public class SpeakerVolume {

    public SpeakerVolume(long uid, boolean speaking, int volume) {
        this.uid = uid;
        this.speaking = speaking;
        this.volume = volume;
    }

    public long uid;

    public boolean speaking;

    public int volume;

}
