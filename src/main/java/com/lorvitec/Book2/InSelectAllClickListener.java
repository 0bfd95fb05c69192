/*
 * Switches the select-all button of the file import list between two actions. While allSelected is
 * true, a press adds every selectable file to selectedMap and relabels the button 反选. Otherwise, a
 * press inverts the selection of every selectable file and relabels the button 全选. Both passes
 * mark rows through itemMaps and update the count on the import button.
 */
package com.lorvitec.Book2;

import android.view.View;

import com.lorvitec.Book2.model.ReadProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

class InSelectAllClickListener implements android.view.View.OnClickListener {

	final InActivity activity;

	InSelectAllClickListener(InActivity activity) {
		this.activity = activity;
	}

	public void onClick(View paramView) {
		if (activity.allSelected) {
			// Row 0 is skipped, and each row i maps to entry i - 1 of its folder's list in
			// fileMap. Only files with ReadProgress index 0 count as selectable.
			for (int i = 1; i < activity.pathList.size(); i++) {
				File file = new File((String) activity.pathList.get(i));
				String parent = file.getParent();
				if (file.isFile()) {
					if (((ReadProgress) ((ArrayList) activity.fileMap.get(parent))
							.get(i - 1)).getIndex() == 0) {
						if (!activity.selectedMap.containsKey(activity.pathList
								.get(i))) {
							((Map) activity.itemMaps.get(i))
									.put("imChoose", activity.choiceValues[0]);
							activity.refreshList();
							activity.selectedMap.put(
									(String) activity.pathList.get(i),
									Integer.valueOf(i));
							if (!activity.actionDialog.isShowing()) {
								activity.showActionDialog();
								activity.importButton
										.setText("确认导入("
												+ String.valueOf(activity.selectedMap
														.size()) + ")");
							}
							activity.importButton.setText("确认导入("
									+ String.valueOf(activity.selectedMap.size())
									+ ")");
						}
					}
				}
			}
			activity.selectAllButton.setText("反选");
			activity.allSelected = false;
		} else {
			// For example, with files A, B and C selectable and only A chosen, this pass leaves B
			// and C chosen, and the button reads 确认导入(2).
			for (int i = 1; i < activity.pathList.size(); i++) {
				File file = new File((String) activity.pathList.get(i));
				String parent = file.getParent();
				if (file.isFile()) {
					if (((ReadProgress) ((ArrayList) activity.fileMap.get(parent)).get(i - 1))
							.getIndex() == 0) {
						if (activity.selectedMap.containsKey(activity.pathList
								.get(i))) {
							((Map) activity.itemMaps.get(i))
									.put("imChoose", activity.choiceValues[1]);
							activity.selectedMap.remove(activity.pathList.get(i));
						} else {
							((Map) activity.itemMaps.get(i))
									.put("imChoose", activity.choiceValues[0]);
							activity.selectedMap.put(
									(String) activity.pathList.get(i),
									Integer.valueOf(i));
						}
					}
				}
			}
			// The list is redrawn once after the whole pass, while the select pass redraws after
			// each added file.
			activity.refreshList();
			if (activity.selectedMap.isEmpty()) {
				activity.actionDialog.dismiss();
			}
			activity.importButton
					.setText("确认导入("
							+ String.valueOf(activity.selectedMap.size()) + ")");
			activity.selectAllButton.setText("全选");
			activity.allSelected = true;
		}
	}
}
