/*
 * Serializable value object for one row of the download table, with one field per column that
 * DownloadDao reads and writes. DownloadDao fills it through the setters in readEntity and copies
 * it out through the getters in insertDownload. A field added here is therefore persisted only if
 * both of those methods are changed to match. Apart from the status default, fields start at
 * Java's defaults: null strings and zero numbers.
 */
package com.lorvitec.download;

import java.io.Serializable;

public class DownloadEntity implements Serializable{

	private String name;
	/**
	 * Key for every DownloadDao lookup, update and delete; insertDownload replaces any stored row
	 * with the same url.
	 */
	private String url;
	private int size;
	/**
	 * Defaults to 6, one of the statuses the unfinished queries select. An entity inserted without
	 * setting a status is listed among them.
	 */
	private int downloadStatus = 6;
	private int downloadedSize;
	private int downloadTime;
	private String downloadPath;
	private double downloadCost;
	private int downloadDetail;
	private double freePage;
	private String downloadScale;
	private String downloadSupplier;
	
	public double getFreePage() {
		return freePage;
	}

	public void setFreePage(double freePage) {
		this.freePage = freePage;
	}
	
	public void setDownloadDetail(int downloadDetail) {
		this.downloadDetail = downloadDetail;
	}

	public void setDownloadScale(String downloadScale) {
		this.downloadScale = downloadScale;
	}

	public String getDownloadScale() {
		return downloadScale;
	}

	public void setDownloadCost(double downloadCost) {
		this.downloadCost = downloadCost;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setDownloadSupplier(String downloadSupplier) {
		this.downloadSupplier = downloadSupplier;
	}

	public String getDownloadSupplier() {
		return downloadSupplier;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public int getDownloadDetail() {
		return downloadDetail;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDownloadTime(int downloadTime) {
		this.downloadTime = downloadTime;
	}

	public double getDownloadCost() {
		return downloadCost;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public int getDownloadTime() {
		return downloadTime;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		super.toString();
		// Lists only size, status, downloaded size and time, and leaves out name, url and the
		// remaining fields, e.g. size : 100 downloadstatus : 6 downloadedsize : 40 downloadtime :
		// 0.
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("size : " + size).append(
				" downloadstatus : " + downloadStatus).append(
				" downloadedsize : " + downloadedSize).append(
				" downloadtime : " + downloadTime);
		return sBuilder.toString();
	}

}
