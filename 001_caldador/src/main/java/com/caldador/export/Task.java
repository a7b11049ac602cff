/*
 * Single-method unit of work that TaskRunnerThread runs on a background thread.
 */
package com.caldador.export;

public interface Task {
	public void execute() throws Exception;
}
