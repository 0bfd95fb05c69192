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
			String[] command = { "chmod", perm, targetFilePath };
			Runtime runtime = Runtime.getRuntime();
			// The path is one argument, spaces and all. chmod is waited for, so the mode is set
			// when this returns, and destroy closes its streams.
			Process process = runtime.exec(command);
			process.waitFor();
			process.destroy();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}
}
