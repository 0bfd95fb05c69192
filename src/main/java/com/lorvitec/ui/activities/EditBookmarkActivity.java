package com.lorvitec.ui.activities;

import static com.lorvitec.utils.ResourceUtils.getResourceId;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.lorvitec.providers.BookmarkProvider;
import com.lorvitec.ui.activities.base.BaseActivity;

/**
 * Edits one bookmark's title and URL. The intent carries EXTRA_ID_BOOKMARK_ID (a long; -1 for a
 * new bookmark), EXTRA_ID_BOOKMARK_TITLE and EXTRA_ID_BOOKMARK_URL.
 */
public class EditBookmarkActivity extends BaseActivity {

	String packageName;
	private EditText titleText;
	private EditText urlText;
	private long bookmarkId = -1L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		setContentView(getResourceId("layout", "browser_edit_bookmark", packageName).intValue());

		titleText = (EditText) findViewById(getResourceId("id", "browser_EditBookmarkTitle", packageName));
		urlText = (EditText) findViewById(getResourceId("id", "browser_EditBookmarkUrl", packageName));

		bookmarkId = getIntent().getLongExtra("EXTRA_ID_BOOKMARK_ID", -1L);
		titleText.setText(getIntent().getStringExtra("EXTRA_ID_BOOKMARK_TITLE"));
		urlText.setText(getIntent().getStringExtra("EXTRA_ID_BOOKMARK_URL"));

		Button saveButton = (Button) findViewById(getResourceId("id", "browser_EditBookmarkSave", packageName));
		saveButton.setOnClickListener(new EditBookmarkSaveListener(this));
		Button cancelButton = (Button) findViewById(getResourceId("id", "browser_EditBookmarkCancel", packageName));
		cancelButton.setOnClickListener(new EditBookmarkCancelListener(this));
	}

	/**
	 * Stores the typed title and URL as a bookmark: a new one for id -1, else the edited one.
	 */
	void saveBookmark() {
		BookmarkProvider.setAsBookmark(getContentResolver(), bookmarkId, titleText.getText().toString(),
				urlText.getText().toString());
	}
}
