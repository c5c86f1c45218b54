/*
 * Serves string parameters from a hashtable whose keys are the preamble followed by the parameter
 * name; for example, preamble "db." and name "url" read key "db.url". Each lookup is echoed to
 * standard output.
 */
package com.soltenor.demoutils;

import com.soltenor.util.IParamGetter;
import com.soltenor.util.NotFoundException;

import java.util.Hashtable;
import java.util.Set;

public class SampleParamGetter implements IParamGetter {
	Hashtable<String, String> params = new Hashtable<String, String>();

	/**
	 * A null table keeps the empty default, so every lookup then misses.
	 */
	public SampleParamGetter(Hashtable<String, String> params) {
		if (params != null) {
			this.params = params;
		}
	}

	public String getParameterValue(String parameterName, String preamble) throws NotFoundException {
		Object retValue = params.get(preamble + parameterName);
		System.out.println("Searching for (preamble|param)-pair=(" + preamble + "|" + parameterName + ")");
		if (retValue == null) {
			throw new NotFoundException("param " + parameterName + " not found.");
		}
		return retValue.toString();
	}

	/**
	 * Any miss returns defaultValue, which may itself be null.
	 */
	public String getParameterValue(String parameterName, String preamble, String defaultValue) {
		try {
			return getParameterValue(parameterName, preamble);
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	public Set<String> keySet() {
		return params.keySet();
	}
}
