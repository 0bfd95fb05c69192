package com.lorvitec.utils;

import java.io.IOException;

/**
 * Shell工具类
 */
public class ShellUtils {

	/**
	 * 设置目标文件权限
	 * 
	 * @param perm
	 *            权限代码
	 * @param targetFilePath
	 *            目标文件路径
	 */
	public static void setPermissions(String perm, String targetFilePath) {
		try {
			String command = "chmod " + perm + " " + targetFilePath;
			Runtime runtime = Runtime.getRuntime();
			// exec splits the command on whitespace and returns without waiting for chmod to
			// finish.
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
