/*
 * Contract for saving a ShareBook and fetching a raw List keyed by star id.
 */
package com.privaria.platform.service;

import com.privaria.platform.domain.go.ShareBook;

import java.util.List;

public interface NovelService {
	
	public void save(ShareBook sb);
	public List getShakeList(String starId);
}
