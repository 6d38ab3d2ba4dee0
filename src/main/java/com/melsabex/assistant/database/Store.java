/*
 * Empty marker interface; BaseStore implements it and DatabaseAccess holds one.
 */
package com.melsabex.assistant.database;

public interface Store {

}
