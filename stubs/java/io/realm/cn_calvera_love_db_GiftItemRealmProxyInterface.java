/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. The accessor interface the annotation
 * processor generates for cn.calvera.love.db.GiftItem.
 */
package io.realm;

/**
 * Accessors of the stored fields of GiftItem, one getter and one setter per field.
 */
public interface cn_calvera_love_db_GiftItemRealmProxyInterface {
    String realmGet$animationUrl();

    void realmSet$animationUrl(String value);

    String realmGet$icon();

    void realmSet$icon(String value);

    int realmGet$id();

    void realmSet$id(int value);

    String realmGet$name();

    void realmSet$name(String value);

    int realmGet$num();

    void realmSet$num(int value);

    int realmGet$show();

    void realmSet$show(int value);

    int realmGet$showType();

    void realmSet$showType(int value);

    String realmGet$status();

    void realmSet$status(String value);

    String realmGet$type();

    void realmSet$type(String value);

    int realmGet$version();

    void realmSet$version(int value);
}
