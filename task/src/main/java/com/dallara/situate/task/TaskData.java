/*
 * Holds the parameters and the outcome of one task run: what to execute and as whom, plus the pid,
 * start and exit times in seconds since 1970, and an exit condition code. The exit condition is a
 * small integer that matches one of the EXIT_COND_* constants and also indexes textForStatus for
 * its display text. The failure setters pair a condition code with a reason string, and the time
 * getters turn stored seconds into Date objects or null. equals and hashCode cover the same 26
 * fields, while clone and encodeJSON carry all of them except the password, so a new field has to
 * be added in each of these places.
 */
package com.dallara.situate.task;

import com.dallara.situate.JSONException;
import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * Data corresponding to a task
 */
public class TaskData implements Serializable, JSONSupport
{

    /**
     * Display text indexed by exit condition: entry n is the text for the EXIT_COND_* constant
     * whose value is n, and the hex markers match those values, so the order here and the
     * constants must stay in step. There are 24 entries, so codes 0 through 0x17 are valid; a
     * negative or larger code makes the lookups in getExitConditionName and toString throw
     * ArrayIndexOutOfBoundsException.
     */
    final static String[] textForStatus = 
     {
		/*  0 */ "Initial",
		/*  1 */ "Running",
		/*  2 */ "Exited",
		/*  3 */ "Terminated with Signal",
		/*  4 */ "Core dump",
		/*  5 */ "Unable to create Logfile",
		/*  6 */ "Illegal or invalid user",
		/*  7 */ "Login failure",
		/*  8 */ "Unable to start child process",
		/*  9 */ "Cannot start child process",
		/*  A */ "Unexpected failure",          
		/*  B */ "No logged in user or desktop controller is not running",
		/*  C */ "Waiting Authentication",
		/*  D */ "Windows-specific Error",
		/*  E */ "Already running",
		/*  F */ "Available",
		/* 10 */ "Not Available",
		/* 11 */ "Timeout waiting for process to be come available",
		/* 12 */ "Status message",
		/* 13 */ "Configuration Error",
		/* 14 */ "Failure after fork()",
		/* 15 */ "The application workflow failed to start the application",
		/* 16 */ "The appmon utility was killed and the process it manages is still alive",
		/* 17 */ "The appmon utility was killed and the process it manages is also dead"
     };

    /**
     * Exit condition codes, each the index of its text in textForStatus; 0 is also the int
     * default, so a freshly built TaskData reports Initial.
     */
    final static public int EXIT_COND_INITIAL = 0;
    final static public int EXIT_COND_RUNNING = 1;
    final static public int EXIT_COND_EXITED = 2;
    final static public int EXIT_COND_TERM_WITH_SIGNAL = 3;
    final static public int EXIT_COND_COREDUMP = 4;
    final static public int EXIT_COND_LOGFILE = 5;
    final static public int EXIT_COND_USER = 6;
    final static public int EXIT_COND_LOGIN = 7;
    final static public int EXIT_COND_FORKFAILED = 8;
    final static public int EXIT_COND_CANNOTSTART = 9;
    final static public int EXIT_COND_UNEXPECTED_FAILURE = 0xA;
    final static public int EXIT_COND_NOINTERACTIVEUSER = 0xB;
    final static public int EXIT_COND_WAITINGAUTH = 0xC;
    final static public int EXIT_COND_WIN32 = 0xD;
    final static public int EXIT_COND_ALREADY_RUNNING = 0xE;
    final static public int EXIT_COND_AVAILABLE = 0xF;
    final static public int EXIT_COND_NOTAVAILABLE = 0x10;
    final static public int EXIT_COND_TIMEOUT = 0x11;
    final static public int EXIT_COND_STATUS = 0x12;
    final static public int EXIT_COND_CONFIG = 0x13;
    final static public int EXIT_COND_CANNOTSTARTAFTERFORK = 0x14;
    final static public int EXIT_COND_START_FAILED = 0x15;
    final static public int EXIT_COND_APPMON_DEAD_PID_ACTIVE = 0x16;
    final static public int EXIT_COND_APPMON_DEAD_PID_DEAD = 0x17;

    final static public int objectID = 2000;
    

     public String taskId;                // ID of task
     public String taskName;              // Name of task
     public String command;               // Executable name or shell command
     public String user;                  // User to execute as
     public String password;              // User's password
     public String logfile;               // Path of logfile
     public boolean waitForProcess;       // Wait for process to exit?
     public boolean disableLogfile;       // If true, do not create/append to logfile
     public int pid;                      // Process ID of this process (if running)

     /**
      * Stored as whole seconds; getTimeStarted, getTimeExited and toString multiply by 1000 to get
      * the milliseconds that Date expects.
      */
     public long timeStarted;             // Time process was started (seconds since 1970)
     public long timeExited;              // Time at which it exited (seconds since 1970)
     public int exitCondition;            // Condition of the process
     public int exitStatus;               // Exit status of the child process
     public int exitSignal;               // Signal that caused termination
     public String env;                   // Enviroment list
     public String cannotStartWhy; 	  // Why we couldn't start the task.

     public boolean canceled = false;     // Whether this task was marked "canceled"
     public int daysToKeep = 30;          // Number of days to keep the job in the job database.
     public String workflowName = null;   // The workflow that owns this process.

     public String tailPath;               // Path of a logfile to monitor.
     public int waitTimeout;               // Time to wait for the tail_logfile, before sending an error message.
     public int minStartTime;              // Minimum start time for the tail.
     public String pattern;                // Pattern to look for.
     public int patternFlags;              // Flags describing how to compile the Pattern.
     public int errorCode;                 // The error code for this job.
     public String strerror;               // Text message describing this job succinctly

    /**
     * Fixed so that Java serialization keeps accepting stored instances while the field set stays
     * compatible.
     */
    public static final long serialVersionUID = 1296420477341057950L;

    public TaskData() { }

    /**
     * Sets only the launch parameters; logfile, pid, times, codes and tail fields keep their Java
     * defaults of null, 0 or false, and daysToKeep keeps its initializer of 30.
     */
    public TaskData(String taskId,
				     String taskName,
				     String command,
				     String env,
				     String user,
				     String password,
				     boolean waitForProcess,
				     boolean disableLogfile)
    {
		this.taskId = taskId;
		this.taskName = taskName;
		this.command = command;
		this.env = env;
		this.user = user;
		this.password = password;
		this.waitForProcess = waitForProcess;
		this.disableLogfile = disableLogfile;
    }


    public void setCommand(String s) { command = s; }
    public void setEnv(String s) { env = s; }


    // The password is deliberately not written out.
    public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder builder) throws NoJSONMappingException
    {
		// Fields go into a single object in declaration order, and the same builder is returned so
		// the caller can keep appending to it.
		builder.startObject();
		builder.append("taskId",taskId);
		builder.append("taskName",taskName);
		builder.append("command",command);
		builder.append("user",user);
		builder.append("logfile",logfile);
		builder.append("waitForProcess",waitForProcess);
		builder.append("disableLogfile",disableLogfile);
		builder.append("pid",pid);
		builder.append("timeStarted",timeStarted);
		builder.append("timeExited",timeExited);
		builder.append("exitCondition",exitCondition);
		builder.append("exitStatus",exitStatus);
		builder.append("exitSignal",exitSignal);
		builder.append("env",env);
		builder.append("cannotStartWhy",cannotStartWhy);
		builder.append("canceled",canceled);
		builder.append("daysToKeep",daysToKeep);
		builder.append("workflowName",workflowName);
		builder.append("tailPath",tailPath);
		builder.append("waitTimeout",waitTimeout);
		builder.append("minStartTime",minStartTime);
		builder.append("pattern",pattern);
		builder.append("patternFlags",patternFlags);
		builder.append("errorCode",errorCode);
		builder.append("strerror",strerror);
		builder.endObject();
		
		return builder;
    }

	// must be implemented for JSONSupport; reads nothing
    public JSONUtils.JReader decodeJSON(JSONUtils.JReader jreader) throws JSONException
	{
		return jreader;
	}



    /**
     * Marks the task as an unexpected failure (0xA) and stores the reason in cannotStartWhy,
     * replacing any earlier reason.
     */
    public void setUnexpectedFailure(String text)
    {
		exitCondition = EXIT_COND_UNEXPECTED_FAILURE;
		cannotStartWhy = text;
    }

    /**
     * Sets only the condition; any earlier cannotStartWhy is kept, so toString still prints that
     * older reason.
     */
    public void setUnexpectedFailure()
    {
		exitCondition = EXIT_COND_UNEXPECTED_FAILURE;
    }


    /**
     * Condition 9 (EXIT_COND_CANNOTSTART) together with its reason, which getCannotStartWhy and
     * toString later report.
     */
    public void setCannotStart(String error)
    {
		cannotStartWhy = error;
		exitCondition = EXIT_COND_CANNOTSTART;
    }

    public String getTaskId()
    {
		return taskId;
    }

    public String getCommand()
    {
		return command;
    }

    public String getTaskName()
    {
		return taskName;
    }

    public String getUser()
    {
		return user;
    }

    public String getPassword() {
		return password;
    }

    public int getPid()
    {
		return pid;
    }

    /**
     * Get the time that the task was started.
     *
     * @return the time started, or null if the time has not been set.
     */
    public Date getTimeStarted()
    {
		// Only 0 means unset here; any other value, even a negative one, becomes a Date, e.g. 1000
		// seconds gives 1,000,000 milliseconds.
		if (timeStarted == 0L) return null;
		Date d = new Date();
		d.setTime(timeStarted * 1000L);
		return d;
    }

    /**
     * Get the time that the task exited.
     *
     * @return the time stopped, or null if the time has not been set.
     */
    public Date getTimeExited()
    {
		// Both 0 and -1 count as unset here, whereas getTimeStarted treats only 0 that way.
		if (timeExited == 0L || timeExited == -1L) return null;
        Date d = new Date();
		d.setTime(timeExited * 1000L);
        return d;
    }

    public int getExitCondition()
    {
		return exitCondition;
    }

    public String getExitConditionName() {
		// Looks the code up directly in textForStatus with no range check.
		return textForStatus[exitCondition];
    }

    public int getExitStatus()
    {
		return exitStatus;
    }

    public int getExitSignal()
    {
		return exitSignal;
    }

    public String getLogfile()
    {
		return logfile;
    }

    public boolean getDisableLogfile()
    {
		return disableLogfile;
    }

    public boolean isWaitForProcess() {
		return waitForProcess;
    }

    public String getEnv()
    {
		return env;
    }

    public boolean isCanceled() {
		return canceled;
    }

    public void setCanceled(boolean canceled) {
		this.canceled = canceled;
    }

	public int getDaysToKeep()
	{
		return daysToKeep;
	}

	public void setDaysToKeep(int daysToKeep)
	{
		this.daysToKeep = daysToKeep;
	}

	public void setWorkflowName(String v)
	{
		workflowName = v;
	}

	public String getWorkflowName()
	{
		return workflowName;
	}

	public void setTimeStarted(long t)
	{
		timeStarted = t;
	}


	public String getTailPath()
	{
		return tailPath;
	}

	public void setTailPath(String v)
	{
		tailPath = v;
	}

	public int getWaitTimeout()
	{
		return waitTimeout;
	}

	public void setWaitTimeout(int v)
	{
		waitTimeout = v;
	}

	public int getMinStartTime()
	{
		return minStartTime;
	}

	public void setMinStartTime(int v)
	{
		minStartTime = v;
	}

	public String getPattern()
	{
		return pattern;
	}

	public void setPattern(String v)
	{
		pattern = v;
	}

	public int getPatternFlags()
	{
		return patternFlags;
	}

	public void setPatternFlags(int v)
	{
		patternFlags = v;
	}

    @Override
    public String toString()
    {
		// A new formatter on each call, using the default time zone and locale; hh gives a 12-hour
		// clock and a adds the AM or PM marker, so 21:05 prints as 09:05 PM.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy hh:mm a");
		Date started = null, ended = null;
		// Here any value not above 0, including the -1 that getTimeExited also rejects, prints as
		// not started or not ended.
		if (timeStarted > 0)
			started = new Date(timeStarted * 1000L);
		if (timeExited > 0)
			ended = new Date(timeExited * 1000L);

		return taskId + ", " + "name: " + taskName + ", command: " + command
		       + ", user: " + user + ", log: " + logfile + ", pid: " + pid
		       + ", started: " + (started == null ? "<not started>" : dateFormat.format(started))
		       + ", ended: " + (ended == null ? "<not ended>" : dateFormat.format(ended))
		       + ", exitCond: " + textForStatus[exitCondition] + ", status: "
		       + exitStatus + ", cannotStartWhy: "
		       + (cannotStartWhy == null ? "null" : cannotStartWhy);
    }

    @Override
    public Object clone()
    {
		// Builds a new instance through the constructor instead of Object.clone. The password
		// argument is null, so the copy has no password, and because equals and hashCode include
		// password, a copy of a record that has one is not equal to it. user is rebuilt as a new
		// String with the same characters; the other String fields are shared, being immutable.
		TaskData td = new TaskData(taskId,
						 taskName,
						 command,
						 env,
						 user == null ? null : new String(user),
						 null,
						 waitForProcess,
						 disableLogfile);
		// Each remaining field is copied one by one; a field added to the class but not listed
		// here keeps its default in the copy.
		td.logfile = logfile;
		td.timeStarted = timeStarted;
		td.timeExited = timeExited;
		td.pid = pid;
		td.exitCondition = exitCondition;
		td.exitStatus = exitStatus;
		td.exitSignal = exitSignal;
		td.cannotStartWhy = cannotStartWhy;
		td.canceled = canceled;
		td.daysToKeep = daysToKeep;
		td.workflowName = workflowName;
		td.tailPath = tailPath;
		td.waitTimeout = waitTimeout;
		td.minStartTime = minStartTime;
		td.pattern = pattern;
		td.patternFlags = patternFlags;
		td.errorCode = errorCode;
		td.strerror = strerror;
		return td;
    }

    public String getCannotStartWhy() {
        return cannotStartWhy;
    }

    /**
     * Accepts any int; the value has to stay within 0 to 0x17 for getExitConditionName and
     * toString to work.
     */
    public void setExitCondition(int cond)
    {
		exitCondition = cond;
    }

    public int getErrorCode() {
		return errorCode;
    }

    public String getStrerror() {
		return strerror;
    }

    @Override
    public int hashCode() {
		// Starts at 3 and folds in each field with multiplier 43 in a fixed order; it includes
		// every field that equals compares, which keeps equal objects hashing equally.
		int hash = 3;
		hash = 43 * hash + Objects.hashCode(this.taskId);
		hash = 43 * hash + Objects.hashCode(this.taskName);
		hash = 43 * hash + Objects.hashCode(this.command);
		hash = 43 * hash + Objects.hashCode(this.user);
		hash = 43 * hash + Objects.hashCode(this.password);
		hash = 43 * hash + Objects.hashCode(this.logfile);
		hash = 43 * hash + (this.waitForProcess ? 1 : 0);
		hash = 43 * hash + (this.disableLogfile ? 1 : 0);
		hash = 43 * hash + this.pid;
		// Folds the 64-bit time into 32 bits by XOR-ing its high half onto its low half, the same
		// result as Long.hashCode; a non-negative value below 2^32 hashes to its own low 32 bits
		// unchanged.
		hash = 43 * hash + (int) (this.timeStarted ^ (this.timeStarted >>> 32));
		hash = 43 * hash + (int) (this.timeExited ^ (this.timeExited >>> 32));
		hash = 43 * hash + this.exitCondition;
		hash = 43 * hash + this.exitStatus;
		hash = 43 * hash + this.exitSignal;
		hash = 43 * hash + Objects.hashCode(this.env);
		hash = 43 * hash + Objects.hashCode(this.cannotStartWhy);
		hash = 43 * hash + (this.canceled ? 1 : 0);
		hash = 43 * hash + this.daysToKeep;
		hash = 43 * hash + Objects.hashCode(this.workflowName);
		hash = 43 * hash + Objects.hashCode(this.tailPath);
		hash = 43 * hash + this.waitTimeout;
		hash = 43 * hash + this.minStartTime;
		hash = 43 * hash + Objects.hashCode(this.pattern);
		hash = 43 * hash + this.patternFlags;
		hash = 43 * hash + this.errorCode;
		hash = 43 * hash + Objects.hashCode(this.strerror);
		return hash;
    }

    @Override
    public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so an instance of a subclass never equals a plain
		// TaskData, even with identical fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TaskData other = (TaskData) obj;
		// Primitive fields are compared before strings; the string checks use Objects.equals,
		// which treats two nulls as equal and a null against a non-null as different.
		if (this.waitForProcess != other.waitForProcess) {
			return false;
		}
		if (this.disableLogfile != other.disableLogfile) {
			return false;
		}
		if (this.pid != other.pid) {
			return false;
		}
		if (this.timeStarted != other.timeStarted) {
			return false;
		}
		if (this.timeExited != other.timeExited) {
			return false;
		}
		if (this.exitCondition != other.exitCondition) {
			return false;
		}
		if (this.exitStatus != other.exitStatus) {
			return false;
		}
		if (this.exitSignal != other.exitSignal) {
			return false;
		}
		if (this.canceled != other.canceled) {
			return false;
		}
		if (this.daysToKeep != other.daysToKeep) {
			return false;
		}
		if (this.waitTimeout != other.waitTimeout) {
			return false;
		}
		if (this.minStartTime != other.minStartTime) {
			return false;
		}
		if (this.patternFlags != other.patternFlags) {
			return false;
		}
		if (this.errorCode != other.errorCode) {
			return false;
		}
		if (!Objects.equals(this.taskId, other.taskId)) {
			return false;
		}
		if (!Objects.equals(this.taskName, other.taskName)) {
			return false;
		}
		if (!Objects.equals(this.command, other.command)) {
			return false;
		}
		if (!Objects.equals(this.user, other.user)) {
			return false;
		}
		if (!Objects.equals(this.password, other.password)) {
			return false;
		}
		if (!Objects.equals(this.logfile, other.logfile)) {
			return false;
		}
		if (!Objects.equals(this.env, other.env)) {
			return false;
		}
		if (!Objects.equals(this.cannotStartWhy, other.cannotStartWhy)) {
			return false;
		}
		if (!Objects.equals(this.workflowName, other.workflowName)) {
			return false;
		}
		if (!Objects.equals(this.tailPath, other.tailPath)) {
			return false;
		}
		if (!Objects.equals(this.pattern, other.pattern)) {
			return false;
		}
		if (!Objects.equals(this.strerror, other.strerror)) {
			return false;
		}
		return true;
    }

}
