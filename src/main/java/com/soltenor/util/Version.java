package com.soltenor.util;

/**
 * Version information of the jar a class was loaded from, read from its manifest. Without a
 * manifest the class's package name and "unknown" stand in; it never throws.
 */
public class Version
{
    private final String artifactId;
    private final String version;
    private final String description;

    public Version(Class<?> clazz)
    {
        Package p = clazz.getPackage();
        String title = p == null ? null : p.getImplementationTitle();
        String ver = p == null ? null : p.getImplementationVersion();
        String vendor = p == null ? null : p.getImplementationVendor();
        artifactId = title != null ? title : (p == null ? clazz.getName() : p.getName());
        version = ver != null ? ver : "unknown";
        description = vendor != null ? vendor : clazz.getName();
    }

    public String getArtifactId()
    {
        return artifactId;
    }

    public String getVersion()
    {
        return version;
    }

    public String getDescription()
    {
        return description;
    }

    @Override
    public String toString()
    {
        return artifactId + " " + version + ": " + description;
    }
}
