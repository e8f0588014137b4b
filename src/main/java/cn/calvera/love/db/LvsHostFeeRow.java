/*
 * Realm model holding an accountId and seven int fee fields. The constructor starts every fee at
 * -1, and each field has a realmGet$/realmSet$ pair that reads or writes it directly. DBMigration
 * creates this table when upgrading from version 15 or lower.
 */
package cn.calvera.love.db;

import io.realm.RealmObject;
import io.realm.cn_calvera_love_db_LvsHostFeeRowRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class LvsHostFeeRow extends RealmObject implements cn_calvera_love_db_LvsHostFeeRowRealmProxyInterface {

    /**
     * The constructor gives this field no default, so it holds 0 until realmSet$accountId is
     * called.
     */
    public long accountId;

    public int publicVideoHostFee; // 公开房视屏价格

    public int exclusiveVideoHostFee; //独享房视屏价格

    public int sevenVideoHostFee; //7Vs房视屏价格

    public int publicAudioHostFee; //公开房音频价格

    public int exclusiveAudioHostFee; //独享房音频价格

    public int twoPublicVideoHostFee; //2v2公开房价格

    public int twoExclusiveVideoHostFee; //2v2独享房价格


    /**
     * Context injection has to run before the -1 defaults, because the defaults are written
     * through realmSet$, which a proxy subclass overrides.
     */
    public LvsHostFeeRow() {
        // Realm 代理对象需注入上下文
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Each of the seven fees starts at -1 rather than the int default 0, so a row whose fee
        // was never set reads back -1.
        realmSet$publicVideoHostFee(-1); //公开房视屏价格
        realmSet$exclusiveVideoHostFee(-1); //独享房视屏价格
        realmSet$sevenVideoHostFee(-1); //7Vs房视屏价格
        realmSet$publicAudioHostFee(-1); //公开房音频价格
        realmSet$exclusiveAudioHostFee(-1); //独享房音频价格
        realmSet$twoPublicVideoHostFee(-1); //2v2公开房价格
        realmSet$twoExclusiveVideoHostFee(-1); //2v2独享房价格
    }

    /**
     * Getters return the field as stored, so callers see -1 for any fee not overwritten since
     * construction.
     */
    @Override
    public long realmGet$accountId() {
        return accountId;
    }

    @Override
    public int realmGet$exclusiveAudioHostFee() {
        return exclusiveAudioHostFee;
    }

    @Override
    public int realmGet$exclusiveVideoHostFee() {
        return exclusiveVideoHostFee;
    }

    @Override
    public int realmGet$publicAudioHostFee() {
        return publicAudioHostFee;
    }

    @Override
    public int realmGet$publicVideoHostFee() {
        return publicVideoHostFee;
    }

    @Override
    public int realmGet$sevenVideoHostFee() {
        return sevenVideoHostFee;
    }

    @Override
    public int realmGet$twoExclusiveVideoHostFee() {
        return twoExclusiveVideoHostFee;
    }

    @Override
    public int realmGet$twoPublicVideoHostFee() {
        return twoPublicVideoHostFee;
    }

    /**
     * Setters assign without range checks, so a negative fee other than -1 is kept as given.
     */
    @Override
    public void realmSet$accountId(long accountId) {
        this.accountId = accountId;
    }

    @Override
    public void realmSet$exclusiveAudioHostFee(int exclusiveAudioHostFee) {
        this.exclusiveAudioHostFee = exclusiveAudioHostFee;
    }

    @Override
    public void realmSet$exclusiveVideoHostFee(int exclusiveVideoHostFee) {
        this.exclusiveVideoHostFee = exclusiveVideoHostFee;
    }

    @Override
    public void realmSet$publicAudioHostFee(int publicAudioHostFee) {
        this.publicAudioHostFee = publicAudioHostFee;
    }

    @Override
    public void realmSet$publicVideoHostFee(int publicVideoHostFee) {
        this.publicVideoHostFee = publicVideoHostFee;
    }

    @Override
    public void realmSet$sevenVideoHostFee(int sevenVideoHostFee) {
        this.sevenVideoHostFee = sevenVideoHostFee;
    }

    @Override
    public void realmSet$twoExclusiveVideoHostFee(int twoExclusiveVideoHostFee) {
        this.twoExclusiveVideoHostFee = twoExclusiveVideoHostFee;
    }

    @Override
    public void realmSet$twoPublicVideoHostFee(int twoPublicVideoHostFee) {
        this.twoPublicVideoHostFee = twoPublicVideoHostFee;
    }
}
