/*
 * Holds a skin's folder name, display title and type, which SkinAdapter uses to build preview
 * paths and to decide which row gets the in-use marker.
 */
package com.lorvitec.adapter;

public class SkinInfo {
	
	/**
	 * Written by setPriority but not read within this class.
	 */
	@SuppressWarnings("unused")
	private int priority;

	private String folder;
	
	private String title;
	
	private String type;
	
	public String getTitle() {
		return this.title;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getFolder() {
		return this.folder;
	}
	
	public void setFolder(String folder) {
		this.folder = folder;
	}
	
	public String getType() {
		return this.type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
}
