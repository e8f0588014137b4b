/*
 * Registers a connectivity broadcast receiver for as long as the screen lives. A change to mobile
 * or Wi-Fi finishes the screen, while a loss of network leaves it open. The close button finishes
 * it at once.
 */
package cn.calvera.love;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.calvera.love.listener.NetworkStatusListener;
import cn.calvera.love.service.NetworkStatusMonitor;

/**
 * Shown by the top activity when the network is lost; it closes itself once a network is back.
 */
public class NetUnavailableActivity extends AppCompatActivity {

    private NetworkStatusMonitor networkStatusMonitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_unavailable);
        findViewById(R.id.closeBtn).setOnClickListener(v -> finish());

        networkStatusMonitor = new NetworkStatusMonitor();
        networkStatusMonitor.setListener(new NetworkStatusListener() {
            @Override
            public void onNetChangeToMobile() {
                finish();
            }

            @Override
            public void onNetChangeToWifi() {
                finish();
            }

            @Override
            public void onNetUnavailable() {
            }
        });
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as the screen.
        registerReceiver(networkStatusMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkStatusMonitor);
    }
}
