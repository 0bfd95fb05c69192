/*
 * Holds one catalogue book's fields behind plain getters and setters with no checks; strings never
 * set stay null and the two doubles stay 0.
 */
package com.lorvitec.Book2;

/**
 * A catalogue book as the book lists show it: imgUrl is the cover, srcUrl the book file (the
 * download key), cost and freePage decide payment and trial.
 */
public class BookInfo {
	private String name;
	private String author;
	private String description;
	private String imgUrl;
	private String srcUrl;
	/**
	 * Cost is kept as a double, as set, with no rounding here.
	 */
	private double cost;
	private double freePage;
	private String scale;
	private String supplier;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * getIntro reads the field that setDescription writes; there is no getDescription.
	 */
	public String getIntro() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Paired with setImgUrl; both use the one imgUrl field.
	 */
	public String getImageUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * getUrl returns srcUrl, the value setSrcUrl stores.
	 */
	public String getUrl() {
		return srcUrl;
	}

	public void setSrcUrl(String srcUrl) {
		this.srcUrl = srcUrl;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public double getFreePage() {
		return freePage;
	}

	public void setFreePage(double freePage) {
		this.freePage = freePage;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
}
