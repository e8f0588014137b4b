/*
 * Describes gifts: a Gift holds display data and server fields, and GiftType names the gift type
 * strings.
 */
package cn.calvera.love.entity;

import cn.calvera.love.R;

public class GiftInfo {

    /**
     * A shared single-rose gift built from a local image resource, with a count of one and the
     * rose type. Because it is one static instance, a change to its public fields is seen by every
     * user of it.
     */
    public static final Gift ONE_ROSE_GIFT = new Gift(R.mipmap.icon_yizhi, "一支玫瑰", 1, GiftType.ONE_ROSE);

    public static class Gift {
        public String type;
        public int image;
        public String name;
        public int num;
        public int giftType = 1;
        public String icon;
        public int groupId = 1;
        public int id;
        public String status;
        public String animationUrl;
        public int giftRewardVip;
        public String weight;
        public int rewardAmount;
        public int show;
        public int level;
        public long createTime;
        public int version;
        public int showType;

        public Gift(int image, String name, int num, String type) {
            this.image = image;
            this.name = name;
            this.num = num;
            this.type = type;
        }

        public Gift() {

        }
    }

    public static class GiftType {
        public static final String ONE_ROSE = "rose";
    }
}
