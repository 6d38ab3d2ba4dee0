/*
 * Package-private holder pairing a key and value string, with optional parameter types and alias.
 */
package com.melsabex.assistant.database;

class MethodRef {
	
	public MethodRef() {
		this(null,null);
	}
	
	public MethodRef(String key,String value) {
		this.key = key;
		this.value = value;
	}
	
	public String key;
	public String value;
	public Class<?>[] paramTypes;
	public String alias;
	
}
