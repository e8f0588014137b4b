/*
 * Realm model for one makeup setting keyed by an int kindId, holding names, a category, and the
 * ints score, defaultScore, minScore and maxScore; each field has a realmGet$/realmSet$ pair that
 * reads or writes it directly.
 */
package cn.calvera.love.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.cn_calvera_love_db_MakeupConfigItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class MakeupConfigItem extends RealmObject implements cn_calvera_love_db_MakeupConfigItemRealmProxyInterface {

    /**
     * Because kindId is the primary key, there is at most one stored item per kindId.
     */
    @PrimaryKey
    public int kindId;
    public String kindName;
    public String category;
    public String keyName;
    public int defaultScore;
    /**
     * This class neither clamps score between minScore and maxScore nor seeds it from
     * defaultScore.
     */
    public int score;
    public int minScore;
    public int maxScore;
    /**
     * Injects the Realm context only for proxy subclasses; new MakeupConfigItem() gives an
     * unmanaged object with every int at 0 and every string null.
     */
    public MakeupConfigItem() {
        // Realm 代理对象需注入上下文
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * On a plain instance, getters return the field unchanged.
     */
    @Override
    public String realmGet$category() {
        return category;
    }

    @Override
    public int realmGet$defaultScore() {
        return defaultScore;
    }

    @Override
    public String realmGet$keyName() {
        return keyName;
    }

    @Override
    public int realmGet$kindId() {
        return kindId;
    }

    @Override
    public String realmGet$kindName() {
        return kindName;
    }

    @Override
    public int realmGet$maxScore() {
        return maxScore;
    }

    @Override
    public int realmGet$minScore() {
        return minScore;
    }

    @Override
    public int realmGet$score() {
        return score;
    }

    @Override
    public void realmSet$category(String category) {
        this.category = category;
    }

    @Override
    public void realmSet$defaultScore(int defaultScore) {
        this.defaultScore = defaultScore;
    }

    @Override
    public void realmSet$keyName(String keyName) {
        this.keyName = keyName;
    }

    @Override
    public void realmSet$kindId(int kindId) {
        this.kindId = kindId;
    }

    @Override
    public void realmSet$kindName(String kindName) {
        this.kindName = kindName;
    }

    @Override
    public void realmSet$maxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    @Override
    public void realmSet$minScore(int minScore) {
        this.minScore = minScore;
    }

    /**
     * Stores the value as given, even when it falls outside minScore to maxScore.
     */
    @Override
    public void realmSet$score(int score) {
        this.score = score;
    }
}
