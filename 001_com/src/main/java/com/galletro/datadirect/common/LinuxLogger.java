/*
 * A small logger. info appends one line to a fixed file under /tmp. The trace methods print a
 * timestamped line to standard output or to an installer console, prefixed, when it can be parsed,
 * with the calling class and method taken from a fresh stack trace. OPTION_TRACE_ON gates only the
 * trace methods and is set true on construction.
 */
package com.galletro.datadirect.common;

import com.zerog.ia.api.pub.ConsoleUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class LinuxLogger
{
	String filename = "activity.log";
	String FILENAME = "/tmp/" + filename;
	BufferedWriter bw = null;
	FileWriter fw = null;
	protected Boolean OPTION_TRACE_ON = true;
	
	public LinuxLogger()
	{
		OPTION_TRACE_ON = true;
	}
	
	public void info(String activity)
	{
		try 
		{
			// The file is opened in append mode and closed on every call, so no handle stays open
			// between calls.
			fw = new FileWriter(FILENAME,true);
			bw = new BufferedWriter(fw);
			bw.write(activity);
			bw.write("\n");
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				// Each writer is checked for null because its constructor may have thrown before
				// it was assigned.
				if (bw != null)
					bw.close();

				if (fw != null)
					fw.close();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

	}
	
	public void traceln(String traceStatement)
        {
                if(OPTION_TRACE_ON)
                	System.out.println(getTrace(traceStatement));
        }
	
	public void printlog(String traceStatement)
	{
		if (OPTION_TRACE_ON)
			System.out.println(getTrace(traceStatement));
	}
	
	public void tracelnConsole(String traceStatement, ConsoleUtils cu)
	{
	 	if (OPTION_TRACE_ON)
		 	cu.wprintln(getTrace(traceStatement));
 	}
	
	protected String getFileName(String traceStmt)
	{ 
 		String temp = null;
 		String result = null;
 		// For a frame like "at com.x.Foo.bar(Foo.java:42)" this keeps "(Foo.java:42"; the split on
 		// "." below then yields "Foo". A frame with no "(" makes substring throw.
 		traceStmt = traceStmt.substring(traceStmt.indexOf("("), traceStmt.indexOf(")"));

 		if (traceStmt == null)
 			return traceStmt;

 		temp = traceStmt.substring(1);
 		String[] segments = temp.split(":");
 		if (segments == null)
 			return null;

 		if (segments[0] != null)
 		{
 			segments = temp.split("\\.");
 			if (segments == null)
 				return null;
			if (segments.length > 0)
				result = segments[0];
		}
		return result;
	}
	
	protected String getMethodName(String traceStmt)
	{
 		// "at com.x.Foo.bar" splits on "." and its last segment, "bar", is returned.
 		traceStmt = traceStmt.substring(0, traceStmt.indexOf("("));
 		
 		if (traceStmt == null)
 			return traceStmt;

 		String[] segments = traceStmt.split("\\.");
 		if (segments == null)
 			return null;

		return segments[segments.length-1];
	}
	
	protected String getTrace(String input)
	{			
		Throwable t = new Throwable();
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));

        String[] completeStack = sw.toString().split(System.getProperty("line.separator"));
        // Frame 0 is the Throwable line, 1 is getTrace, 2 is the public trace method, and 3 is its
        // caller; getTrace must be called directly from a method called by the code being traced,
        // or the wrong caller is named.
        String stack = completeStack[3];

        String className = getFileName(stack);
        String methodName = getMethodName(stack);
        String result = null;
		if (className != null && methodName != null)
			result = getTimeStamp() + ": " + className + ": " + methodName + "(): " + input;  
		else 
			result = getTimeStamp() + ": " + input;
		return result;
	}

	protected String getTimeStamp()
	{
		return new Date(System.currentTimeMillis()).toString();
	}
}
