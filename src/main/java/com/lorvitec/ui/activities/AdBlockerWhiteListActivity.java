package com.lorvitec.ui.activities;

import static com.lorvitec.utils.ResourceUtils.getResourceId;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvitec.data.ItemDao;
import com.lorvitec.items.ItemManager;
import com.lorvitec.ui.activities.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the ad-block white list, one word per line: pages whose URL holds one of the words keep
 * their ads. The save button asks before saving.
 */
public class AdBlockerWhiteListActivity extends BaseActivity {

	String packageName;
	private EditText whiteListText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		setContentView(getResourceId("layout", "browser_adblock_whitelist", packageName).intValue());

		whiteListText = (EditText) findViewById(getResourceId("id", "browser_WhiteListText", packageName));
		StringBuilder text = new StringBuilder();
		List items = ItemManager.getInstance().getItems(this);
		for (int i = 0; i < items.size(); i++) {
			text.append((String) items.get(i)).append('\n');
		}
		whiteListText.setText(text.toString());

		Button saveButton = (Button) findViewById(getResourceId("id", "browser_WhiteListSave", packageName));
		saveButton.setOnClickListener(new AdBlockerWhiteListSaveClickListener(this));
	}

	void showSaveDialog() {
		new AlertDialog.Builder(this).setMessage("保存白名单？")
				.setPositiveButton("确定", new AdBlockerWhiteListConfirmListener(this))
				.setNegativeButton("取消", new AdBlockerWhiteListDismissListener(this)).create().show();
	}

	/**
	 * Stores the non-empty lines as the white list and drops the cached list, so the next page
	 * reads the new one.
	 */
	void saveWhiteList() {
		List items = new ArrayList();
		String[] lines = whiteListText.getText().toString().split("\n");
		for (int i = 0; i < lines.length; i++) {
			String word = lines[i].trim();
			if (word.length() > 0) {
				items.add(word);
			}
		}
		ItemDao itemDao = new ItemDao(this);
		itemDao.open();
		itemDao.saveItems(items);
		itemDao.close();
		ItemManager.getInstance().clearItemsCache();
		Toast.makeText(this, "白名单已保存", Toast.LENGTH_SHORT).show();
	}
}
