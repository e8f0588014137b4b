/*
 * Push payload telling the app to open a web url or an Android activity with intent params.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.entity.IntentParam;

import java.util.List;

// 推送调用的对象
public class PushResponse {
    public String type; // WEB
    public String url;
    public String androidName; // 安卓activity路径
    public List<IntentParam> androidParams;
}
