/*
 * Lists ReadRecord entries as category rows that show the name and a count in parentheses, and
 * keeps only records whose getIndex is above zero. setCategories and updateCategories copy the
 * filtered records into a new list. Neither calls notifyDataSetChanged, so callers must do that
 * themselves.
 */
package com.lorvitec.Book2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvitec.Book2.model.ReadRecord;
import com.lorvitec.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图书分类适配器
 * 
 */
public class CategoryAdapter extends BaseAdapter {

    private List categories;

    private Context context;

    public CategoryAdapter(Context context, List categories) {
        this.context = context;
        setCategories(categories);
    }

    /**
     * 获取分类信息
     * 
     * @param position
     * 
     * @return
     */
    public ReadRecord getCategory(int position) {
        return (ReadRecord) categories.get(position);
    }

    /**
     * 设置分类信息
     * 
     * @param categories
     */
    public void setCategories(List categories) {
        // The caller's list is copied, not kept. Null entries and counts of 0 or less are dropped,
        // so counts [3, 0, -1, 5] keep two rows, and a null argument throws.
        this.categories = new ArrayList();
        Iterator i = categories.iterator();
        while (i.hasNext()) {
            ReadRecord cat = (ReadRecord) i.next();

            // 只保留有书籍的分类
            if (cat != null && cat.getIndex() > 0) {
                this.categories.add(cat);
            }
        }

    }

    /**
     * 更新所有分类信息
     * 
     * @param records
     */
    public void updateCategories(List records) {
        setCategories(records);
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
            ViewGroup parent) {
        // Recycled rows reuse their view, but both text views are looked up by name on every bind.
        if (convertView == null) {
            convertView = View.inflate(context, ResourceUtils.getResourceId("layout",
                    "bookbrowser_category_item", context.getPackageName()), null);
        }

        TextView categoryText = (TextView) convertView
                .findViewById(ResourceUtils.getResourceId("id", "bookbrowser_categoryName",
                        context.getPackageName()));
        TextView totalText = (TextView) convertView
                .findViewById(ResourceUtils.getResourceId("id", "bookbrowser_categorybookNum",
                        context.getPackageName()));

        ReadRecord category = (ReadRecord) categories.get(position);
        if (category != null) {
            categoryText.setText(category.getName());
            // The count shown is getIndex, the same value the filter requires to be above zero.
            totalText.setText("(" + category.getIndex() + ")");
        }

        return convertView;
    }

}
