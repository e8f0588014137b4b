/*
 * Shows the group chat profile screen by inflating activity_chat_group_info after the base
 * activity's setup; it binds no views and keeps no state.
 */
package cn.calvera.love.chat.activity;

import android.os.Bundle;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;

/**
 * @description 群聊资料页
 */
public class ChatGroupInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_info);
    }
}
