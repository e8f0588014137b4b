/*
 * Caches one LvsHostFeeConfig of seven host fee values, both in memory and in a Realm table of
 * LvsHostFeeRow. The getter loads from the first row found when nothing is in memory. The sync
 * method sets memory at once and then writes a row tagged with the current account id in a
 * background transaction. That write is skipped when CacheData has no account info.
 */
package cn.calvera.love.data;

import android.util.Log;

import cn.calvera.love.db.LvsHostFeeRow;
import cn.calvera.love.db.RealmUtil;
import cn.calvera.love.entity.LvsHostFeeConfig;

import io.realm.Realm;

public class LvsHostFeeCache {

    private static final String TAG = "LvsHostFeeCache";

    private static LvsHostFeeCache instance;

    private LvsHostFeeConfig lvsHostFeeConfig;

    public static LvsHostFeeCache getInstance() {
        if (instance == null) {
            synchronized (LvsHostFeeCache.class) {
                if (instance == null) {
                    instance = new LvsHostFeeCache();
                }
            }
        }
        return instance;
    }

    /**
     * The fast path skips the lock once a config is cached; the second check inside the lock stops
     * a thread that waited from loading again.
     */
    public LvsHostFeeConfig getLvsHostFeeConfig() {
        if (lvsHostFeeConfig != null) {
            return lvsHostFeeConfig;
        }

        synchronized (this) {
            if (lvsHostFeeConfig == null) {
                try (Realm realm = RealmUtil.getRealmInstance()) {
                    // When no row exists or the read throws, the field stays null, so the method
                    // returns null and each later call queries again.
                    LvsHostFeeRow row = realm.where(LvsHostFeeRow.class).findFirst();
                    if (row != null) {
                        lvsHostFeeConfig = new LvsHostFeeConfig();
                        lvsHostFeeConfig.publicVideoHostFee = row.realmGet$publicVideoHostFee();
                        lvsHostFeeConfig.exclusiveVideoHostFee = row.realmGet$exclusiveVideoHostFee();
                        lvsHostFeeConfig.sevenVideoHostFee = row.realmGet$sevenVideoHostFee();
                        lvsHostFeeConfig.publicAudioHostFee = row.realmGet$publicAudioHostFee();
                        lvsHostFeeConfig.exclusiveAudioHostFee = row.realmGet$exclusiveAudioHostFee();
                        lvsHostFeeConfig.twoPublicVideoHostFee = row.realmGet$twoPublicVideoHostFee();
                        lvsHostFeeConfig.twoExclusiveVideoHostFee = row.realmGet$twoExclusiveVideoHostFee();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error on retrieve makeup config", e);
                }
            }
        }
        return lvsHostFeeConfig;
    }

    public void syncLvsHostFeeConfigToDB(LvsHostFeeConfig config) {
        // Memory is updated before the account check, so even without account info the getter
        // returns this config for the rest of the process.
        lvsHostFeeConfig = config;
        if (CacheData.getInstance().getAccountInfo() == null) {
            return;
        }
        // The id is read here, outside the lambda, so the background transaction uses the value
        // from call time.
        long accountId = CacheData.getInstance().getAccountInfo().accountId;
        try (Realm realm = RealmUtil.getRealmInstance()) {
            // The catch below only sees errors from opening the Realm or queuing the work. A
            // failure inside the transaction happens on another thread and is not logged here.
            realm.executeTransactionAsync(realm1 -> {
                LvsHostFeeRow lvsHostFeeRow = new LvsHostFeeRow();
                lvsHostFeeRow.realmSet$accountId(accountId);
                lvsHostFeeRow.realmSet$publicVideoHostFee(config.publicVideoHostFee);
                lvsHostFeeRow.realmSet$exclusiveVideoHostFee(config.exclusiveVideoHostFee);
                lvsHostFeeRow.realmSet$sevenVideoHostFee(config.sevenVideoHostFee);
                lvsHostFeeRow.realmSet$publicAudioHostFee(config.publicAudioHostFee);
                lvsHostFeeRow.realmSet$exclusiveAudioHostFee(config.exclusiveAudioHostFee);
                lvsHostFeeRow.realmSet$twoPublicVideoHostFee(config.twoPublicVideoHostFee);
                lvsHostFeeRow.realmSet$twoExclusiveVideoHostFee(config.twoExclusiveVideoHostFee);

                realm1.insertOrUpdate(lvsHostFeeRow);
            });
        } catch (Exception e) {
            Log.e(TAG, "error on update makeup config", e);
        }
    }
}
