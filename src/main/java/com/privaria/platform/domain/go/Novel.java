/*
 * Serializable value holder for a novel's listing data: name, author, cost, free-page value, image
 * and source URLs, supplier, description and scale. It has only getters, and the shown code never
 * assigns the fields.
 */
package com.privaria.platform.domain.go;

import java.io.Serializable;

public class Novel implements Serializable {
 
	private String name;
	private String author;
	private float cost;
	private double freePage;
	private String imgUrl;
	private String srcUrl;
	private String supplier;
	private String description;
	private String scale;
	
	
	public String getAuthor() {
		return author;
	}
	public float getCost() {
		return cost;
	}
	public String getDescription() {
		return description;
	}
	public double getFreePage() {
		return freePage;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getName() {
		return name;
	}
	public String getScale() {
		return scale;
	}
	public String getSrcUrl() {
		return srcUrl;
	}
	public String getSupplier() {
		return supplier;
	}
	
	
}
