package com.galletro.datadirect.common;

/**
 * The logger the custom code classes hold: a LinuxLogger whose tracing is switched on or off when
 * it is made.
 */
public class CustomCodeLogger extends LinuxLogger
{
	public CustomCodeLogger(Boolean traceOn)
	{
		OPTION_TRACE_ON = traceOn;
	}
}
