/*
 * A batch from formatBatches: its SQL and the number of parameters bound into it.
 */
package com.melsabex.assistant.database;

public class SqlChunk {
	public int count;
	public String sql;
}
