/*
 * Basic account data plus room, location, relation and staff-count fields for one entry. It keeps
 * both hostSex and sex, and vip is a boolean here while other classes use an int.
 */
package cn.calvera.love.entity.lvs;

import cn.calvera.love.entity.AccountBasicInfo;

public class FloatAnchorInfo extends AccountBasicInfo {
    public int floatType;
    public int hostSex;
    public String city;
    public String province;
    public int sex;
    public int age;
    public String roomId;
    public boolean vip;
    public int roomType;
    public String currentStatus;
    public int relationType;
    public int staffNum;
    public String relationTypeDesc;
}
