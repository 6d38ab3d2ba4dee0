/*
 * Lazily created single holder for an LruCache of query result lists keyed by string, limited to
 * 20 entries. getInstance creates it on the first call.
 */
package com.melsabex.assistant.database;

import android.util.LruCache;

import java.util.List;

public class QueryCache {
	
	//查询缓存，单例
	private static QueryCache instance = null;

	public LruCache<String, List<?>> cache = null;
	private int capacity = 20;

	private QueryCache() {
		cache = new LruCache<String, List<?>>(capacity);
	}

	public static QueryCache getInstance() {
		if (instance == null) {
			instance = new QueryCache();
		}
		return instance;
	}

}
