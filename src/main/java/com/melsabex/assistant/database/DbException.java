/*
 * Checked exception declared by the store query and update methods; it carries a message, a cause,
 * or neither.
 */
package com.melsabex.assistant.database;

public class DbException extends Exception{

	public DbException(String msg) {
		super(msg);
	}

	public DbException(){
		
	}
	
	public DbException(Throwable throwable) {
		super(throwable);
	}
	
	private static final long serialVersionUID = 1L;

}
