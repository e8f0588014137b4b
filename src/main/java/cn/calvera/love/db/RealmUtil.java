/*
 * Opens the default Realm; when the schema needs migration, it deletes the default database and
 * opens it again. The method is synchronized, so concurrent callers never delete and reopen at the
 * same time.
 */
package cn.calvera.love.db;

import android.util.Log;

import cn.calvera.love.CYApplication;
import cn.calvera.love.utils.ToastUtil;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

public class RealmUtil {

    private static final String TAG = "RealmUtil";

    public synchronized static Realm getRealmInstance() {
        try {
            return Realm.getDefaultInstance();
        } catch (RealmMigrationNeededException e) {
            try {
                Log.w(TAG, "error on get default realm instance: " + e.getMessage());
                Log.w(TAG, "now try to remove db then get instance");
                RealmConfiguration realmConfiguration = Realm.getDefaultConfiguration();
                if (realmConfiguration != null) {
                    // Wipes every stored object in the default database, so no local data survives
                    // this recovery.
                    Realm.deleteRealm(realmConfiguration);
                }
                return Realm.getDefaultInstance();
            } catch (Exception e2) {
                Log.e(TAG, "error on get realm instance", e2);
                ToastUtil.showToast(CYApplication.getInstance(), "请删除APP重新安装");
                throw e2;
            }
        }
    }
}
