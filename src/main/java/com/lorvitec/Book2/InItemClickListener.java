/*
 * Handles taps in the file import list. Tapping the entry whose path is "a", or tapping a folder,
 * calls loadDirectory. Tapping a file toggles it in the activity's selectedMap, updates its mark
 * in itemMaps, redraws the list, and keeps the action dialog and the count on the import button in
 * step with the selection.
 */
package com.lorvitec.Book2;

import android.view.View;
import android.widget.AdapterView;

import com.lorvitec.Book2.model.ReadProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

class InItemClickListener implements AdapterView.OnItemClickListener
{

    final InActivity activity;

    InItemClickListener(InActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        String path = (String)this.activity.pathList.get(position);
        if(path.equals("a"))
        {
            this.activity.loadDirectory("a");
        } else
        {
            File file = new File(path);
            String parentPath = file.getParent();
            if(file.isFile())
            {
                // pathList rows are one ahead of the folder's list in fileMap, hence position - 1.
                // Only files whose ReadProgress index is 0 can be chosen; taps on other files do
                // nothing.
                if(((ReadProgress)((ArrayList)this.activity.fileMap.get(parentPath)).get(position - 1)).getIndex() == 0)
                    if(!this.activity.selectedMap.containsKey(path))
                    {
                        ((Map)this.activity.itemMaps.get(position)).put("imChoose", this.activity.choiceValues[0]);
                        this.activity.refreshList();
                        this.activity.selectedMap.put(path, Integer.valueOf(position));
                        // The action dialog opens on the first selection. The button then reads
                        // 确认导入(3) when three files are chosen.
                        if(!this.activity.actionDialog.isShowing())
                        {
                            this.activity.showActionDialog();
                            this.activity.importButton.setText("确认导入(" + this.activity.selectedMap.size() + ")");
                        }
                        this.activity.importButton.setText("确认导入(" + this.activity.selectedMap.size() + ")");
                    } else
                    {
                        ((Map)this.activity.itemMaps.get(position)).put("imChoose", this.activity.choiceValues[1]);
                        this.activity.refreshList();
                        this.activity.selectedMap.remove(path);
                        // Removing the last chosen file closes the action dialog.
                        if(this.activity.selectedMap.isEmpty())
                            this.activity.actionDialog.dismiss();
                        this.activity.importButton.setText("确认导入(" + this.activity.selectedMap.size() + ")");
                    }
            } else
            {
                // A folder is opened by its row position as a string, not by its path.
                this.activity.loadDirectory(String.valueOf(position));
            }
        }
    }
}
