package com.dallara.situate.task;

/**
 * Interface used to execute tasks.
 */
public interface TaskClass
{

	/**
	 * Starts running a task.
	 * 
	 * @param taskData    parameters about the task to run
	 */
    void exec(TaskData taskData);

}
