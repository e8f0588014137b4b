/*
 * Reads the cached coordinates, parses them and, on an IO thread, asks LocationService for a Baidu
 * reverse-geocoding answer. The answer comes back on the main thread and is turned into a short
 * list of place names for AddressAdapter. Tapping a row puts its name into the launching intent
 * and returns it to the caller. Missing or unparsable coordinates and failed lookups only show a
 * toast, leaving the hide-location row as the only one.
 */
package cn.calvera.love.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.account.adapter.AddressAdapter;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.BaiduGeoResponse;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.entity.LocationInfo;
import cn.calvera.love.service.LocationService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.baidu.location.Poi;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the places around the cached location for a new post, found by reverse geocoding it; the
 * first row hides the location. The chosen name goes back to the caller as the "address" extra
 * with RESULT_OK.
 */
public class AddressActivity extends BaseActivity {

    private static final String TAG = "AddressActivity";

    private AddressAdapter addressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        TextView titleView = findViewById(R.id.titleView);
        titleView.setText("所在位置");
        findViewById(R.id.closeBtn).setOnClickListener(v -> onBackPressed());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new AddressAdapter();
        // The name arrives as an Object and is cast to String; the result reuses getIntent, so the
        // caller's own extras come back with it.
        addressAdapter.setOnViewClickListener(name -> {
            Intent intent = getIntent();
            intent.putExtra("address", (String) name);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        recyclerView.setAdapter(addressAdapter);
        // Until the places arrive only the "hide location" row is shown.
        addressAdapter.setDatas(null);

        getPoiList();
    }

    private void getPoiList() {
        LocationInfo locationInfo = CacheData.getInstance().getLocationInfo();
        // Both coordinates are stored as strings, and an empty one stops the lookup before any
        // network call.
        if (locationInfo == null || StringUtil.isEmpty(locationInfo.latitude) || StringUtil.isEmpty(locationInfo.longitude)) {
            ToastUtil.showToast(this, "无法获取当前的位置信息");
            return;
        }
        final double latitude;
        final double longitude;
        // A value that does not parse as a double ends here, with the same toast as a missing
        // location.
        try {
            latitude = Double.parseDouble(locationInfo.latitude);
            longitude = Double.parseDouble(locationInfo.longitude);
        } catch (NumberFormatException e) {
            ToastUtil.showToast(this, "无法获取当前的位置信息");
            return;
        }
        final LocationService locationService = new LocationService();
        // Observable.create wraps the blocking lookup call, and an exception thrown inside it
        // reaches onError.
        Observable.<BaiduGeoResponse>create(emitter -> {
            emitter.onNext(locationService.getPoiFromGpsByBaidu(latitude, longitude));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaiduGeoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaiduGeoResponse response) {
                        // Checked first, so a screen that is closing neither updates its list nor
                        // shows a toast.
                        if (isSelfFinishing()) {
                            return;
                        }
                        // Any non-zero status counts as a failure.
                        if (response.status != 0 || response.result == null) {
                            ToastUtil.showToast(AddressActivity.this, "无法获取当前的位置信息");
                            return;
                        }
                        addressAdapter.setDatas(toPoiList(response.result));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to get places", e);
                        ToastUtil.showToast(AddressActivity.this, "无法获取当前的位置信息");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The places of a geocoding result, from the widest to the nearest: the city, the district, the
     * business areas and the street address. Empty and repeated names are left out.
     */
    private List<Poi> toPoiList(BaiduGeoResponse.BaiduGeoResult result) {
        List<String> names = new ArrayList<>();
        BaiduGeoResponse.BaiduAddressComponent component = result.addressComponent;
        if (component != null) {
            // Example: city A, district B, business "C, D" and address E give the names A, AB, C,
            // D and E, numbered 1 to 5.
            addName(names, component.city);
            if (!StringUtil.isEmpty(component.district)) {
                // A null city leaves the district on its own instead of prefixing it with the text
                // null.
                addName(names, (component.city == null ? "" : component.city) + component.district);
            }
        }
        if (!StringUtil.isEmpty(result.business)) {
            // Business areas come as one comma-separated string, and each part is trimmed, so " D"
            // and "D" count as the same name.
            for (String business : result.business.split(",")) {
                addName(names, business.trim());
            }
        }
        addName(names, result.formatted_address);

        List<Poi> poiList = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            // Each Poi gets its 1-based position as its first argument and the full formatted
            // address as its last, whatever its name.
            poiList.add(new Poi(String.valueOf(i + 1), names.get(i), 0, null, result.formatted_address));
        }
        return poiList;
    }

    private void addName(List<String> names, String name) {
        // contains compares with equals, so exact repeats are skipped and the first occurrence
        // keeps its place.
        if (!StringUtil.isEmpty(name) && !names.contains(name)) {
            names.add(name);
        }
    }
}
