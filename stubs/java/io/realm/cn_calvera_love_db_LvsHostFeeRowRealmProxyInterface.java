/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. The accessor interface the annotation
 * processor generates for cn.calvera.love.db.LvsHostFeeRow.
 */
package io.realm;

/**
 * Accessors of the stored fields of LvsHostFeeRow, one getter and one setter per field.
 */
public interface cn_calvera_love_db_LvsHostFeeRowRealmProxyInterface {
    long realmGet$accountId();

    void realmSet$accountId(long value);

    int realmGet$exclusiveAudioHostFee();

    void realmSet$exclusiveAudioHostFee(int value);

    int realmGet$exclusiveVideoHostFee();

    void realmSet$exclusiveVideoHostFee(int value);

    int realmGet$publicAudioHostFee();

    void realmSet$publicAudioHostFee(int value);

    int realmGet$publicVideoHostFee();

    void realmSet$publicVideoHostFee(int value);

    int realmGet$sevenVideoHostFee();

    void realmSet$sevenVideoHostFee(int value);

    int realmGet$twoExclusiveVideoHostFee();

    void realmSet$twoExclusiveVideoHostFee(int value);

    int realmGet$twoPublicVideoHostFee();

    void realmSet$twoPublicVideoHostFee(int value);
}
