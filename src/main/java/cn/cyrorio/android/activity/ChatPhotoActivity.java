/*
 * Shows one chat photo in the PhotoFragment and lets the user keep a copy of it in the app's photo
 * directory. onCreate must set the layout before initViews looks up the fragment, and initViews
 * must run before loadIntentData passes that fragment the photo and thumbnail URIs. fileUri is
 * package-visible and is never assigned in this class, and saveImage does nothing while it is
 * null.
 */
package cn.cyrorio.android.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.PhotoUtils;

import io.rong.imkit.tools.PhotoFragment;

import java.io.File;

public class ChatPhotoActivity extends MyFragmentActivity {

	private PhotoFragment photoFragment;
	private ImageView menuButton;
	private Uri photoUri;
	Uri fileUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_photo_activity);

		initViews();
		loadIntentData();
	}

	private void initViews() {
		// Relies on the PhotoFragment being the first attached fragment, which setContentView must
		// already have put in place.
		photoFragment = (PhotoFragment) getSupportFragmentManager()
				.getFragments().get(0);
		menuButton = (ImageView) findViewById(R.id.show_menu_btn);
		menuButton.setOnClickListener(new ChatPhotoClickListener(this));
	}

	private void loadIntentData() {
		photoUri = (Uri) getIntent().getParcelableExtra("CHAT_PHOTO_URI");
		Uri thumUri = (Uri) getIntent().getParcelableExtra(
				"CHAT_PHOTO_THUM_URI");

		// Without a full-size URI the fragment is left uninitialised; a null thumbnail is still
		// passed through.
		if (photoUri != null) {
			photoFragment.initPhoto(photoUri, thumUri,
					new ChatPhotoDownloadListener(this));
		}
	}

	final void saveImage() {
		if (fileUri != null) {
			String photoDirPath = FileUtils.getAppDirectory(this, "/photo");
			File sourceFile = new File(fileUri.getPath());
			// The copy keeps the source file's name and adds .jpg, e.g. source file abc becomes
			// abc.jpg, so saving the same photo twice targets the same name.
			String photoName = sourceFile.getName() + ".jpg";

			File publicPhotoFile = new File(photoDirPath, photoName);
			// A photo saved before is already there: it is confirmed and not copied again. A
			// new one is confirmed by copyFile.
			if (publicPhotoFile.exists()) {
				Toast.makeText(ChatPhotoActivity.this, "文件保存成功！",
						Toast.LENGTH_SHORT).show();
				return;
			}

			PhotoUtils.copyFile(this, sourceFile.getAbsolutePath(),
					publicPhotoFile.getAbsolutePath());

		}
	}

}
