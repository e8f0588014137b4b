/*
 * Keeps an in-memory list of beauty-filter settings, loaded once from the Realm MakeupConfigItem
 * table, and lets callers read, change and reset each setting by key, writing the list back to
 * Realm on request. getMakeupItems fills the shared list on first use under a lock, and the
 * getters and updaters then scan it for the first item whose keyName equals the key. Changes from
 * the update methods stay in memory until syncMakeupConfigToDB is called. The "calculated" getters
 * rescale a 0..100 score into the item's own min..max range.
 */
package cn.calvera.love.data;

import android.util.Log;

import cn.calvera.love.db.MakeupConfigItem;
import cn.calvera.love.db.RealmUtil;
import cn.calvera.love.entity.account.MakeupItem;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class MakeupConfigCache {

    private static final String TAG = "MakeupConfigCache";

    /**
     * These five values are compared against each item's keyName; the per-effect convenience
     * methods below pass them in.
     */
    public static final String SMOOTH_KEY = "mopi";
    public static final String BIG_EYE_KEY = "dayan";
    public static final String SLIM_FACE_KEY = "shoulian";
    public static final String WHITE_KEY = "meibai";
    public static final String SATURATION_KEY = "hongrun";

    private static MakeupConfigCache instance;

    /**
     * Stays null until the first load; after that it is never null, even when the Realm read
     * failed, since it is assigned before the query runs.
     */
    private List<MakeupItem> makeupItems;

    /**
     * Creates the single instance on first call; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static MakeupConfigCache getInstance() {
        if (instance != null) return instance;

        synchronized (MakeupConfigCache.class) {
            if (instance == null) {
                instance = new MakeupConfigCache();
            }
        }
        return instance;
    }

    public List<MakeupItem> getMakeupItems() {
        if (makeupItems != null) {
            return makeupItems;
        }

        // If the query throws, the list stays empty and later calls return that empty list as is,
        // because it is no longer null.
        synchronized (this) {
            if (makeupItems == null) {
                makeupItems = new ArrayList<>();
                // Each row is copied into a plain MakeupItem, so the cached list does not depend
                // on this Realm, which the try block closes.
                try (final Realm db = RealmUtil.getRealmInstance()) {
                    RealmResults<MakeupConfigItem> results = db.where(MakeupConfigItem.class)
                            .findAll();
                    if (results != null) {
                        for (MakeupConfigItem item : results) {
                            final MakeupItem makeupItem = new MakeupItem();
                            makeupItem.kindId = item.kindId;
                            makeupItem.keyName = item.keyName;
                            makeupItem.kindName = item.kindName;
                            makeupItem.score = item.score;
                            makeupItem.defaultScore = item.defaultScore;
                            makeupItem.minScore = item.minScore;
                            makeupItem.maxScore = item.maxScore;
                            makeupItems.add(makeupItem);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error on retrieve makeup config", e);
                }
            }
        }
        return makeupItems;
    }

    /**
     * Returns the raw score of the first item whose keyName equals key, or 0 when none match; key
     * must not be null.
     */
    public int getMakeupVal(final String key) {
        if (makeupItems == null) {
            makeupItems = getMakeupItems();
        }

        for (MakeupItem makeupItem : makeupItems) {
            if (key.equals(makeupItem.keyName)) {
                final int score = makeupItem.score;
                return score;
            }
        }

        return 0;
    }

    /**
     * Same lookup as getMakeupVal but returns defaultScore, again 0 when the key is absent.
     */
    public int getMakeupDefaultVal(final String key) {
        if (makeupItems == null) {
            makeupItems = getMakeupItems();
        }

        for (MakeupItem makeupItem : makeupItems) {
            if (key.equals(makeupItem.keyName)) {
                final int score = makeupItem.defaultScore;
                return score;
            }
        }

        return 0;
    }

    public int getMakeupCalculatedVal(final String key) {
        if (makeupItems == null || makeupItems.size() == 0) {
            makeupItems = getMakeupItems();
        }

        for (MakeupItem makeupItem : makeupItems) {
            if (key.equals(makeupItem.keyName)) {
                // map the 0..100 score linearly onto the [minScore, maxScore] range
                final int score = makeupItem.minScore + Math.round((makeupItem.maxScore - makeupItem.minScore) / 100f * makeupItem.score);
                return score;
            }
        }

        return 0;
    }

    /**
     * Rescales defaultScore with the same formula, so a reset followed by getMakeupCalculatedVal
     * returns this value.
     */
    public int getMakeupDefaultCalculatedVal(final String key) {
        if (makeupItems == null) {
            makeupItems = getMakeupItems();
        }

        for (MakeupItem makeupItem : makeupItems) {
            if (key.equals(makeupItem.keyName)) {
                final int score = makeupItem.minScore + Math.round((makeupItem.maxScore - makeupItem.minScore) / 100f * makeupItem.defaultScore);
                return score;
            }
        }

        return 0;
    }

    /**
     * Changes only the cached item; returns false and changes nothing when no item has the key,
     * and Realm is untouched until syncMakeupConfigToDB.
     */
    public boolean updateMakeupVal(final String key, final int value) {
        if (makeupItems == null) {
            makeupItems = getMakeupItems();
        }

        for (MakeupItem makeupItem : makeupItems) {
            if (key.equals(makeupItem.keyName)) {
                makeupItem.score = value;
                return true;
            }
        }

        return false;
    }

    public int getSmoothCalculatedVal() {
        return getMakeupCalculatedVal(SMOOTH_KEY);
    }

    public int getBigEyeCalculatedVal() {
        return getMakeupCalculatedVal(BIG_EYE_KEY);
    }

    public int getSlimFaceCalculatedVal() {
        return getMakeupCalculatedVal(SLIM_FACE_KEY);
    }

    public int getWhiteCalculatedVal() {
        return getMakeupCalculatedVal(WHITE_KEY);
    }

    public int getSaturationCalculatedVal() {
        return getMakeupCalculatedVal(SATURATION_KEY);
    }

    public int getSmoothVal() {
        return getMakeupVal(SMOOTH_KEY);
    }

    public int getBigEyeVal() {
        return getMakeupVal(BIG_EYE_KEY);
    }

    public int getSlimFaceVal() {
        return getMakeupVal(SLIM_FACE_KEY);
    }

    public int getWhiteVal() {
        return getMakeupVal(WHITE_KEY);
    }

    public int getSaturationVal() {
        return getMakeupVal(SATURATION_KEY);
    }

    /**
     * These default getters exist for resetAllVal only.
     */
    private int getSmoothDefaultVal() {
        return getMakeupDefaultVal(SMOOTH_KEY);
    }

    private int getBigEyeDefaultVal() {
        return getMakeupDefaultVal(BIG_EYE_KEY);
    }

    private int getSlimFaceDefaultVal() {
        return getMakeupDefaultVal(SLIM_FACE_KEY);
    }

    private int getWhiteDefaultVal() {
        return getMakeupDefaultVal(WHITE_KEY);
    }

    private int getSaturationDefaultVal() {
        return getMakeupDefaultVal(SATURATION_KEY);
    }

    public boolean updateSmoothVal(final int value) {
        return updateMakeupVal(SMOOTH_KEY, value);
    }

    public boolean updateBigEyeVal(final int value) {
        return updateMakeupVal(BIG_EYE_KEY, value);
    }

    public boolean updateSlimFaceVal(final int value) {
        return updateMakeupVal(SLIM_FACE_KEY, value);
    }

    public boolean updateWhiteVal(final int value) {
        return updateMakeupVal(WHITE_KEY, value);
    }

    public boolean updateSaturationVal(final int value) {
        return updateMakeupVal(SATURATION_KEY, value);
    }

    /**
     * Only the five known keys are reset; any other items loaded from Realm keep their current
     * score, and nothing is persisted here.
     */
    public void resetAllVal() {
        updateSmoothVal(getSmoothDefaultVal());
        updateBigEyeVal(getBigEyeDefaultVal());
        updateSlimFaceVal(getSlimFaceDefaultVal());
        updateWhiteVal(getWhiteDefaultVal());
        updateSaturationVal(getSaturationDefaultVal());
    }

    /**
     * Writes every cached item with insertOrUpdate in an async transaction; each row gets category
     * "NA" whatever it held before.
     */
    public void syncMakeupConfigToDB() {
        try (final Realm db = RealmUtil.getRealmInstance()) {
            db.executeTransactionAsync(realm -> {
                for (MakeupItem makeupItem : makeupItems) {
                    final MakeupConfigItem configItem = new MakeupConfigItem();
                    configItem.kindId = makeupItem.kindId;
                    configItem.category = "NA";
                    configItem.keyName = makeupItem.keyName;
                    configItem.kindName = makeupItem.kindName;

                    configItem.score = makeupItem.score;
                    configItem.defaultScore = makeupItem.defaultScore;
                    configItem.minScore = makeupItem.minScore;
                    configItem.maxScore = makeupItem.maxScore;
                    realm.insertOrUpdate(configItem);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "error on update makeup config", e);
        }
    }
}
