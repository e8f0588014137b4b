/*
 * Extends CommonResponse with one Config payload of int count limits plus two lists of LaucheType
 * options.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class RedPacketConfigResponse extends CommonResponse {

    public Config data;

    public static class Config{

        public int maxCount;

        public int peopleInRoom;

        public int minCount;

        public int maxRoseCount;

        public int minRoseCount;

        public List<LaucheType> condition;

        public List<LaucheType> laucheType;

    }

    /**
     * Used by both the condition and laucheType lists; each option carries an isCheck boolean
     * beside its key and value strings.
     */
    public static class LaucheType{

        public boolean isCheck;

        public String key;

        public String value;

    }

}
