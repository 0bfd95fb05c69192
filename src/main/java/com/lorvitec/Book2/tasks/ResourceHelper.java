package com.lorvitec.Book2.tasks;

public class ResourceHelper {
	public static Integer getResourceId(String classPath, String name, String packageName) {
		Class<?> obj = null;
		Object property = null;
		try {
			obj = Class.forName(packageName + ".R" + "$" +classPath);
			property = obj.getField(name).get(obj.newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Integer.parseInt(property.toString());
	}
}
