package cn.cyrorio.android.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.cyrorio.android.R;
import cn.cyrorio.android.widget.CustomToolBar;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * Shows the IM conversation list under a toolbar with a back button.
 */
public class ConversationListActivity extends MyFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);

        CustomToolBar toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setCenterTitleText(R.string.tab_chat);
        toolBar.setLeftBtnVisible(true);
        toolBar.setOnLeftBtnClickListener(new ConversationListBackListener(this));

        ConversationListFragment fragment = new ConversationListFragment();
        // The Uri host is this app's package name and the path is conversationlist. The query
        // parameter named after the PRIVATE conversation type carries the value false, and the
        // fragment reads its settings from it.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .build();
        fragment.setUri(uri);
        // replace removes whatever fragment sits in fragment_content, including one restored after
        // the activity is recreated, so only one list is shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }
}
