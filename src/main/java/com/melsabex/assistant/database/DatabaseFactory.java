/*
 * Builds a DatabaseAccess for a given Store by delegating to SessionHolder.open.
 */
package com.melsabex.assistant.database;

public class DatabaseFactory {
	
	//标识数据库方言类型,默认是sqlite
	private static String dialect = "sqlite";
	
	public static DatabaseAccess create(Store store){
		return SessionHolder.open(store);
	}
}
