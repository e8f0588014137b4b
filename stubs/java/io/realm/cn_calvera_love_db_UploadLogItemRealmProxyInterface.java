/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. The accessor interface the annotation
 * processor generates for cn.calvera.love.db.UploadLogItem.
 */
package io.realm;

/**
 * Accessors of the stored fields of UploadLogItem, one getter and one setter per field.
 */
public interface cn_calvera_love_db_UploadLogItemRealmProxyInterface {
    String realmGet$accountId();

    void realmSet$accountId(String value);

    String realmGet$appVersion();

    void realmSet$appVersion(String value);

    String realmGet$deviceType();

    void realmSet$deviceType(String value);

    String realmGet$error();

    void realmSet$error(String value);

    String realmGet$eventType();

    void realmSet$eventType(String value);

    String realmGet$id();

    void realmSet$id(String value);

    String realmGet$networkType();

    void realmSet$networkType(String value);

    String realmGet$osVersion();

    void realmSet$osVersion(String value);

    String realmGet$platform();

    void realmSet$platform(String value);

    String realmGet$role();

    void realmSet$role(String value);

    String realmGet$roomId();

    void realmSet$roomId(String value);

    String realmGet$sequenceId();

    void realmSet$sequenceId(String value);

    String realmGet$time();

    void realmSet$time(String value);
}
