/*
 * Abstract base that holds a Store and exposes it through a getter.
 */
package com.melsabex.assistant.database;

public abstract class DatabaseAccess {
	protected Store store ;
	
	public Store getStore() {
		return store;
	}
}
