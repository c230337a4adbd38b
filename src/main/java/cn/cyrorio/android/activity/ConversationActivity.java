/*
 * Opens a chat with one user: it makes sure the IM connection exists, places a
 * ConversationFragment in the content container and titles the toolbar with the target user's
 * nickname. The target id and conversation type come from the intent's data URI. The nickname
 * comes from the local UserDao or, when that has no entry, from a user-service request whose
 * answer goes to ConversationUserInfoCallback. initToolBar runs before initConversation so toolBar
 * is set when the title is written.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.util.UserDao;
import cn.cyrorio.android.widget.CustomToolBar;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class ConversationActivity extends MyFragmentActivity {

	private ConversationFragment conversationFragment;
	private String targetId;
	private Conversation.ConversationType conversationType;
	private String nickName;
	CustomToolBar toolBar;
	private UserDao userDao;

	private ResultCallback userListener = new ConversationUserInfoCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		initToolBar();
		initConversation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ToastHelper.show("page_conversation");
	}

	private void initToolBar() {
		toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new ConversationBackListener(this));
	}

	private void initConversation() {
		Intent intent = getIntent();
		// Two cases call connectRongIM. A launch without a rong URI carrying a push parameter
		// connects only when the IM client is missing. A rong URI with push=true connects whether
		// or not a client exists, and push=false connects nothing.
		if (intent == null || intent.getData() == null
				|| !intent.getData().getScheme().equals("rong")
				|| intent.getData().getQueryParameter("push") == null) {
			if (intent != null
					&& (RongIM.getInstance() == null || RongIM.getInstance()
							.getRongIMClient() == null)
					&& CyroRio.getInstance() != null) {
				CyroRio.getInstance().connectRongIM();
			}
		} else if (CyroRio.getInstance() != null
				&& intent.getData().getQueryParameter("push").equals("true")) {
			CyroRio.getInstance().connectRongIM();
		}

		conversationFragment = new ConversationFragment();
		replaceFragment(conversationFragment);

		if (intent != null && intent.getData() != null) {
			targetId = intent.getData().getQueryParameter("targetId");
			// The last path segment, upper-cased, names the enum constant, e.g. a path ending in
			// /private gives PRIVATE; a name with no matching constant makes valueOf throw.
			conversationType = Conversation.ConversationType.valueOf(intent
					.getData().getLastPathSegment()
					.toUpperCase(Locale.getDefault()));
			userDao = CyroRio.getInstance().getUserDao();
			// targetId must be a decimal string, e.g. "42" gives 42, which is the key for the
			// local user lookup.
			int userId = Integer.valueOf(targetId);
			UserBase user = userDao.getUser(userId);
			if (user == null) {
				requestUserInfo(userId);
			} else {
				nickName = user.getNickName();
				toolBar.setCenterTitleText(user.getNickName());
			}
		}

	}

	private void replaceFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_content, fragment);
		transaction.commit();
	}

	/**
	 * The result arrives asynchronously at userListener rather than as a return value.
	 */
	public void requestUserInfo(int userId) {
		CyroRio.getInstance().getUserService().getUserById(userListener, userId);
	}

}
