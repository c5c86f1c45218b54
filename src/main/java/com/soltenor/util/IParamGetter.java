package com.soltenor.util;

/**
 * Interface for accessing parameters.
 */

public interface IParamGetter
{
    /**
     * Returns the value of a parameter. <br>
     * The value is located such that the prefix of the fully qualified key is
     * stripped off.
     *
     * @param paramName the name of the (short) parameter
     * @param pfx       the prefix of paramName
     *
     * @return the parameters value
     *
     * @throws NotFoundException if parameter cannot be located
     */
    public String getParameterValue(String paramName, String pfx)
        throws NotFoundException;


    /**
     * Returns the value of a parameter stripping off a prefix. <br>
     * The value is located such that the prefix of the fully qualified key is
     * stripped off.
     *
     * @param paramName    the name of the (short) parameter
     * @param pfx          the prefix of paramName
     * @param defaultValue the default value returned if parameter cannot be
     *                     retrieved
     *
     * @return the parameters value
     *
     * @see #getParameterValue(String, String)
     */
    public String getParameterValue(String paramName, String pfx,
        String defaultValue);

}
