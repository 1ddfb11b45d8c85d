package com.elmelix.photoquotes.webcategoryimages;

import android.util.Log;

public class Logger
{

	/** Use this flag to enable and disable Logging **/
	public static final boolean	LOGGING	= true;
	
	public static void writeLog(Class<?> theClass, String message)
	{
		if (LOGGING)
		{
			String logTag = theClass.getSimpleName();
			if (logTag != null && message != null)
			{
				Log.e(logTag, message);
			}
		}

	}

	
}
