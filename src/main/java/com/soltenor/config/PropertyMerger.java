package com.soltenor.config;

import com.soltenor.util.IParamGetter;

import java.util.Properties;

/**
 * This component merges default properties with application parameters (which overwrite the
 * default parameters) to a consistent version of IParamGetter.
 */
public interface PropertyMerger {
	
	/**
	 * @param default_properties parameters which has default valid values and may be partly ignored by the application
	 * @param app_parameters parameters which will be used to configure the application
	 * @return IParamGetter for application parameters where default_properties is a fallback if
	 * a parameter could not be found in the application parameters
	 */
	public IParamGetter merge (Properties default_properties, IParamGetter app_parameters);
}
