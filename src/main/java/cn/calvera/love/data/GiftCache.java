/*
 * Keeps the gift list in memory and mirrors it in a Realm table of GiftItem rows. getGiftItems
 * builds the list from the table on first use, copying each row field by field into a
 * GiftInfo.Gift. The sync and delete methods queue asynchronous transactions, so the table can
 * change after they return. None of the write methods changes the in-memory list.
 */
package cn.calvera.love.data;

import android.util.Log;

import cn.calvera.love.db.GiftItem;
import cn.calvera.love.db.RealmUtil;
import cn.calvera.love.entity.GiftInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class GiftCache {

    private static final String TAG = "GiftCache";

    private static GiftCache instance;

    private List<GiftInfo.Gift> giftItems;

    public static GiftCache getInstance() {
        if (instance == null) {
            synchronized (GiftCache.class) {
                if (instance == null) {
                    instance = new GiftCache();
                }
            }
        }
        return instance;
    }

    /**
     * An empty list counts as not loaded, so while the table has no rows every call queries Realm
     * again.
     */
    public List<GiftInfo.Gift> getGiftItems() {
        if (giftItems == null || giftItems.size() == 0) {
            synchronized (this) {
                if (giftItems == null || giftItems.size() == 0) {
                    // The new list is assigned before the query, so a failed read leaves an empty
                    // list that the next call retries.
                    giftItems = new ArrayList<>();
                    // Each row is copied into a plain Gift because managed Realm objects cannot be
                    // read once the Realm is closed at the end of this block.
                    try (Realm realm = RealmUtil.getRealmInstance()) {
                        RealmResults<GiftItem> items = realm.where(GiftItem.class).findAll();
                        if (items != null) {
                            for (GiftItem info : items) {
                                GiftInfo.Gift item = new GiftInfo.Gift();
                                item.id = info.realmGet$id();
                                item.name = info.realmGet$name();
                                item.type = info.realmGet$type();
                                item.icon = info.realmGet$icon();
                                item.animationUrl = info.realmGet$animationUrl();
                                item.num = info.realmGet$num();
                                item.status = info.realmGet$status();
                                item.version = info.realmGet$version();
                                item.show = info.realmGet$show();
                                item.showType = info.realmGet$showType();

                                giftItems.add(item);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "error on retrieve makeup config", e);
                    }
                }
            }
        }
        return giftItems;
    }

    /**
     * Returns a new list holding the same Gift objects. Adding or removing entries leaves the
     * cache alone, but editing a gift changes the cached one.
     */
    public List<GiftInfo.Gift> getShelvesGiftItems() {
        List<GiftInfo.Gift> result = new ArrayList<>();
        for (GiftInfo.Gift gift : getGiftItems()) {
            result.add(gift);
        }
        return result;
    }

    public void deleteGiftItemsFromDB() {
        try (Realm realm = RealmUtil.getRealmInstance()) {
            // The delete only runs later on a background thread. The catch covers opening the
            // Realm and queuing the work, not errors inside the transaction.
            realm.executeTransactionAsync(realm1 -> {
                realm1.delete(GiftItem.class);
            });
        } catch (Exception e) {
            Log.e(TAG, "error on delete gift info", e);
        }
    }

    public void syncGiftItemsToDB() {
        try (Realm realm = RealmUtil.getRealmInstance()) {
            realm.executeTransactionAsync(realm1 -> {
                // The lambda reads the giftItems field when the transaction runs, not when it is
                // queued, so it writes whatever list the field holds at that moment.
                for (GiftInfo.Gift gift : giftItems) {
                    GiftItem item = new GiftItem();
                    item.realmSet$id(gift.id);
                    item.realmSet$name(gift.name);
                    item.realmSet$type(gift.type);
                    item.realmSet$icon(gift.icon);
                    item.realmSet$animationUrl(gift.animationUrl);
                    item.realmSet$num(gift.num);
                    item.realmSet$status(gift.status);
                    item.realmSet$version(gift.version);
                    item.realmSet$show(gift.show);
                    item.realmSet$showType(gift.showType);

                    realm1.insert(item);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "error on update makeup config", e);
        }
    }

    /**
     * Unlike the bulk sync, this uses insertOrUpdate, and it leaves the in-memory list unchanged.
     */
    public void syncGiftItemToDB(GiftInfo.Gift gift) {
        try (Realm realm = RealmUtil.getRealmInstance()) {
            realm.executeTransactionAsync(realm1 -> {
                GiftItem item = new GiftItem();
                item.realmSet$id(gift.id);
                item.realmSet$name(gift.name);
                item.realmSet$type(gift.type);
                item.realmSet$icon(gift.icon);
                item.realmSet$animationUrl(gift.animationUrl);
                item.realmSet$num(gift.num);
                item.realmSet$status(gift.status);
                item.realmSet$version(gift.version);
                item.realmSet$show(gift.show);
                item.realmSet$showType(gift.showType);
                realm1.insertOrUpdate(item);
            });
        } catch (Exception e) {
            Log.e(TAG, "error on update makeup config", e);
        }
    }
}
