/*
 * Serializable bean of nine private fields, each with a plain getter and setter and no checks or
 * logic.
 */
package com.privaria.platform.domain.go;

import java.io.Serializable;

/**
 * A purchase record sent to NovelService.save; the columns of the table buyBookList.
 */
public class ShareBook implements Serializable {

	/**
	 * Java serialization compares this id when reading an object back; changing it makes
	 * previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String uuid;
	private String bookName;
	private String bookId;
	/**
	 * A float price, which stays 0 when never set.
	 */
	private float price;
	/**
	 * A long value, which stays 0 when never set.
	 */
	private long premiereDate;
	private String orderId;
	private String scale;
	private String supplier;
	private String type;

	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getBookId() {
		return bookId;
	}
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public long getPremiereDate() {
		return premiereDate;
	}
	public void setPremiereDate(long premiereDate) {
		this.premiereDate = premiereDate;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
