package com.dallara.situate.task;

/**
 * Interface used to monitor tasks.
 */
public interface TaskObject
{

    /**
     * Returns the execution status.
     *
     * @return status of the task
     */
    TaskData execstatus();



    /**
     * Returns after the task exits.
     *
     * @return status of the task
     */
    TaskData execwait();


    /**
     * Called when we are not interested in a task anymore
     */
    void terminate();

}
