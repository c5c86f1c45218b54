package com.soltenor.config;

import com.soltenor.util.IParamGetter;
import com.soltenor.util.NotFoundException;

import java.util.Properties;

/**
 * Wraps the defaults in the util ParamParser and layers the application parameters over it.
 */
public class PropertyMergerImpl implements PropertyMerger {

	/**
	 * Lookup order is application parameters first, then defaults. A null source counts as not
	 * found.
	 */
	class ParamParser implements IParamGetter {
		
		/**
		 * Looks up parameters in applicationParams first and falls back to defaults.
		 */
		ParamParser (IParamGetter defaults, IParamGetter applicationParams)  {
			_M_defaults = defaults;
			_M_app_params = applicationParams;
		}
		
		IParamGetter _M_defaults = null;
		IParamGetter _M_app_params = null;
		
		/**
		 * @return gives the value for the attribute and if it's not configured (throws exception)
		 */
		public String getParameterValue(String parameterName, String preamble)
				throws NotFoundException {
			try {
				return app_parameter (parameterName, preamble);
				
			} catch (NotFoundException nfe) {
				// Try the default parameter
				return default_parameter (parameterName, preamble);
			}
		}
		/**
		 * Never throws; it returns defaultValue when neither source has the parameter.
		 */
		public String getParameterValue(String parameterName, String preamble, String defaultValue) {
			try {
				return getParameterValue(parameterName,preamble);
			} catch (NotFoundException nfe) {
				return defaultValue;
			}
		}
		
		private String app_parameter (String parameterName, String preamble) throws NotFoundException {
			if (_M_app_params == null) {
				throw new NotFoundException();
			} else {
				return _M_app_params.getParameterValue(parameterName, preamble);
			}
		}
		
		private String default_parameter (String parameterName, String preamble) throws NotFoundException {
			if (_M_defaults == null) {
				throw new NotFoundException();
			} else {
				return _M_defaults.getParameterValue(parameterName, preamble);
			}
		}
	}

	/**
	 * First defaults will taken than the app_params will wipe off the defaults.
	 */
	public IParamGetter merge(Properties defaults, IParamGetter app_params) {
		// The clone keeps later changes to the caller's Properties out of the returned getter. A
		// shallow clone is enough because keys and values are strings.
		IParamGetter default_props = new com.soltenor.util.ParamParser((Properties) defaults.clone());
		return new ParamParser(default_props, app_params);
	}
}
