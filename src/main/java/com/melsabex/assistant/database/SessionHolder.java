package com.melsabex.assistant.database;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个Store保留一个DatabaseAccess.
 */
class SessionHolder {
	private static Map<Store, DatabaseAccess> sessions = new HashMap<Store, DatabaseAccess>();

	static synchronized DatabaseAccess open(Store store) {
		DatabaseAccess access = sessions.get(store);
		if (access == null) {
			access = new DatabaseAccess() {
			};
			access.store = store;
			sessions.put(store, access);
		}
		return access;
	}
}
