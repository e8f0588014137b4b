/*
 * Shows the verified phone number. It takes the number from either of two intent extras, formats
 * it with StringUtil.settingPhone, and puts it under a fixed title with a white status bar; both
 * buttons simply close the screen.
 */
package cn.calvera.love.mine.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.StringUtil;

/**
 * Read-only screen for a verified phone: shows the number masked, e.g. 138****0001.
 */
public class PhoneCertifiedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_certified);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        ((TextView) findViewById(R.id.titleView)).setText("手机已认证");

        // AccountFragment passes the number as "mobile", PhoneCertifyActivity (right after the
        // certification) as "phoneNum".
        String phone = getIntent().getStringExtra("mobile");
        // isEmpty also treats an empty "mobile" string as missing, so the fallback runs in that
        // case too.
        if (StringUtil.isEmpty(phone)) {
            phone = getIntent().getStringExtra("phoneNum");
        }
        // When both extras are missing or empty, phoneTv keeps whatever text the layout gives it.
        if (!StringUtil.isEmpty(phone)) {
            ((TextView) findViewById(R.id.phoneTv)).setText(StringUtil.settingPhone(phone));
        }

        findViewById(R.id.closeBtn).setOnClickListener(v -> finish());
        findViewById(R.id.confirmBtn).setOnClickListener(v -> finish());
    }
}
