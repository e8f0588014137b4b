/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. The accessor interface the annotation
 * processor generates for cn.calvera.love.db.MakeupConfigItem.
 */
package io.realm;

/**
 * Accessors of the stored fields of MakeupConfigItem, one getter and one setter per field.
 */
public interface cn_calvera_love_db_MakeupConfigItemRealmProxyInterface {
    String realmGet$category();

    void realmSet$category(String value);

    int realmGet$defaultScore();

    void realmSet$defaultScore(int value);

    String realmGet$keyName();

    void realmSet$keyName(String value);

    int realmGet$kindId();

    void realmSet$kindId(int value);

    String realmGet$kindName();

    void realmSet$kindName(String value);

    int realmGet$maxScore();

    void realmSet$maxScore(int value);

    int realmGet$minScore();

    void realmSet$minScore(int value);

    int realmGet$score();

    void realmSet$score(int value);
}
