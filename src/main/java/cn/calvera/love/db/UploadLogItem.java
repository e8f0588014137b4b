/*
 * Realm model for one log record keyed by a String id, with every other field also a String:
 * event, timing, account, room, app and device details. Each field has a realmGet$/realmSet$ pair
 * that reads or writes it directly, and the constructor injects the Realm context only for proxy
 * subclasses.
 */
package cn.calvera.love.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.cn_calvera_love_db_UploadLogItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UploadLogItem extends RealmObject implements cn_calvera_love_db_UploadLogItemRealmProxyInterface {

    /**
     * As the String primary key, the same id cannot name two stored records; which write wins or
     * fails depends on the Realm call used.
     */
    @PrimaryKey
    public String id;

    public String eventType;
    /**
     * The time is kept as a String, not as a number or date, so any ordering by it is textual.
     */
    public String time;
    public String sequenceId;
    public String accountId;
    public String roomId;
    public String platform;
    public String appVersion;
    public String osVersion;

    public String error;
    public String role;
    public String deviceType;
    public String networkType;
    /**
     * A plain new UploadLogItem() is unmanaged and holds null in every field, including id, until
     * setters or direct assignments fill it.
     */
    public UploadLogItem() {
        // Realm 代理对象需注入上下文
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Getters return the field as stored, which may be null for any field that was never set.
     */
    @Override
    public String realmGet$accountId() {
        return accountId;
    }

    @Override
    public String realmGet$appVersion() {
        return appVersion;
    }

    @Override
    public String realmGet$deviceType() {
        return deviceType;
    }

    @Override
    public String realmGet$error() {
        return error;
    }

    @Override
    public String realmGet$eventType() {
        return eventType;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$networkType() {
        return networkType;
    }

    @Override
    public String realmGet$osVersion() {
        return osVersion;
    }

    @Override
    public String realmGet$platform() {
        return platform;
    }

    @Override
    public String realmGet$role() {
        return role;
    }

    @Override
    public String realmGet$roomId() {
        return roomId;
    }

    @Override
    public String realmGet$sequenceId() {
        return sequenceId;
    }

    @Override
    public String realmGet$time() {
        return time;
    }

    /**
     * Setters assign the value with no null or format checks.
     */
    @Override
    public void realmSet$accountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void realmSet$appVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public void realmSet$deviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void realmSet$error(String error) {
        this.error = error;
    }

    @Override
    public void realmSet$eventType(String eventType) {
        this.eventType = eventType;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$networkType(String networkType) {
        this.networkType = networkType;
    }

    @Override
    public void realmSet$osVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public void realmSet$platform(String platform) {
        this.platform = platform;
    }

    @Override
    public void realmSet$role(String role) {
        this.role = role;
    }

    @Override
    public void realmSet$roomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void realmSet$sequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    @Override
    public void realmSet$time(String time) {
        this.time = time;
    }
}
