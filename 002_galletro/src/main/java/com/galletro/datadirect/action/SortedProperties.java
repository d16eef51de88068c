package com.galletro.datadirect.action;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This class extends the Java Properties class by presenting the property
 * keys in alphabetical order.
 */
@SuppressWarnings("serial")
class SortedProperties extends Properties{
	/**
	 * The keys are copied and sorted on every call, and only this method is sorted. Every key must
	 * be a String, or the cast throws ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Enumeration keys()
	{
		Enumeration en = super.keys();
		Vector v = new Vector();
		while( en.hasMoreElements() )
			v.add( (String)en.nextElement() );

		Collections.sort( v );
		return v.elements();
	}
}
