/*
 * Upgrades the Realm schema from oldVersion in ordered steps, tracked by a local counter named
 * next; newVersion is never read.
 */
package cn.calvera.love.db;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class DBMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // Example: oldVersion 13 adds showType, moves next to 14, and then also creates
        // LvsHostFeeRow; 14 or 15 only creates the table; 16 or above changes nothing.
        long next = oldVersion;
        // 旧版本: GiftItem 增加 showType 字段
        if (next <= 13) {
            RealmObjectSchema giftItemSchema = schema.get("GiftItem");
            // A schema with no GiftItem class skips adding the field but still advances next.
            if (giftItemSchema != null) {
                giftItemSchema.addField("showType", int.class);
            }
            next += 1;
        }
        // 旧版本: 新建主播价格表 LvsHostFeeRow
        if (next <= 15) {
            // Creates the table with accountId as a long primary key and seven int fee columns;
            // next is not advanced after this step.
            RealmObjectSchema lvsHostFeeRowSchema = schema.create("LvsHostFeeRow");
            lvsHostFeeRowSchema.addField("accountId", long.class, FieldAttribute.PRIMARY_KEY)
                    .addField("publicVideoHostFee", int.class)
                    .addField("exclusiveVideoHostFee", int.class)
                    .addField("sevenVideoHostFee", int.class)
                    .addField("publicAudioHostFee", int.class)
                    .addField("exclusiveAudioHostFee", int.class)
                    .addField("twoPublicVideoHostFee", int.class)
                    .addField("twoExclusiveVideoHostFee", int.class);
        }
    }
}
