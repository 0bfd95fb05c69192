/*
 * Resolves a resource id by name with reflection, e.g. type "layout" reads field name of
 * packageName.R$layout and parses its value.
 */
package com.lorvitec.Book2.tasks;

public class ResourceHelper {
	public static Integer getResourceId(String type, String name, String packageName) {
		Class<?> rClass = null;
		Object property = null;
		try {
			rClass = Class.forName(packageName + ".R" + "$" +type);
			property = rClass.getField(name).get(rClass.newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Integer.parseInt(property.toString());
	}
}
