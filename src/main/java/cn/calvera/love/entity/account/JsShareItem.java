/*
 * Holds share content (title, description, thumbnail and link), a target scene that the constants
 * name, and an award flag.
 */
package cn.calvera.love.entity.account;

public class JsShareItem {

    public static final String SCENE_TIMELINE = "timeline";
    public static final String SCENE_SESSION = "session";

    public String title;
    public String description;
    public String thumbImage;
    public String url;
    public String scene;
    public int    haveAward;
}
