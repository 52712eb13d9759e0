/*
 * Declares one action to run, taking no arguments and returning nothing.
 */
package com.framework.core.db;

/**
 * 执行事务操作
 */
public interface Work {
	public void execute();
}
