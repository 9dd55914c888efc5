/*
 * String keys naming logging options; each constant's value is its own name in lowercase.
 */
package com.dallara.situate.agent;

public class AgentLog {

	public static final String LOG_EXECLOG = "log_execlog";
	public static final String LOG_DB = "log_db";
	public static final String LOG_ASSET = "log_asset";

	public static final String LOG_SUBMIT_APPROVE = "log_submit_approve";
	public static final String FIX_HYPHENS = "fix_hyphens";
}
