/*
 * Turns a load result code into a short toast. Code 5 says the network cannot connect, 2 says the
 * list was updated, and 4 says there is no more data. Any other code shows nothing.
 */
package com.lorvitec.Book2;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class CategoryLoadHandler extends Handler
{

    final CategoryBookListActivity activity;

    CategoryLoadHandler(CategoryBookListActivity cateActivity)
    {
        super();
        this.activity = cateActivity;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch(message.what)
        {
        case 5:
            Toast.makeText(this.activity.context, "网络无法连接,请检查网络设置", Toast.LENGTH_SHORT).show();
            break;

        case 2:
            // Reports "已更新" only for the first page (page 0), so loading more pages does not
            // repeat it.
            if(this.activity.page == 0)
                Toast.makeText(this.activity.context, "已更新", Toast.LENGTH_SHORT).show();
            break;

        case 4:
            Toast.makeText(this.activity.context, "已无更多数据", Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
