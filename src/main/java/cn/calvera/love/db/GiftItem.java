/*
 * Realm model for a gift keyed by an int id; each public field has a realmGet$/realmSet$ pair from
 * the generated proxy interface that reads or writes the field directly.
 */
package cn.calvera.love.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.cn_calvera_love_db_GiftItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class GiftItem extends RealmObject implements cn_calvera_love_db_GiftItemRealmProxyInterface {

    /**
     * Because id is the primary key, no two stored GiftItem rows can share an id.
     */
    @PrimaryKey
    public int id;
    public String icon;
    public String type;
    public String animationUrl;
    public String status;
    public int show;
    public int version;
    public String name;
    public int num;
    /**
     * DBMigration adds this column to existing databases when upgrading from version 13 or lower.
     */
    public int showType;
    /**
     * Context is injected only when this instance is a RealmObjectProxy subclass; a plain new
     * GiftItem() skips that step and stays an unmanaged object.
     */
    public GiftItem() {
        // Realm 代理对象需注入上下文
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * On a plain instance these accessors only read the field; a Realm proxy subclass overrides
     * them to go through the database.
     */
    @Override
    public String realmGet$animationUrl() {
        return animationUrl;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$num() {
        return num;
    }

    @Override
    public int realmGet$show() {
        return show;
    }

    @Override
    public int realmGet$showType() {
        return showType;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public int realmGet$version() {
        return version;
    }

    /**
     * Setters assign the raw value with no checks.
     */
    @Override
    public void realmSet$animationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    @Override
    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$num(int num) {
        this.num = num;
    }

    @Override
    public void realmSet$show(int show) {
        this.show = show;
    }

    @Override
    public void realmSet$showType(int showType) {
        this.showType = showType;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$version(int version) {
        this.version = version;
    }
}
