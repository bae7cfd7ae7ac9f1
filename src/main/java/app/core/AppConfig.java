package app.core;

public final class AppConfig {

    // Build type
    public static final String BUILD_TYPE = "release";

    // Debug mode flag
    public static final boolean DEBUG_MODE = false;

    // Configuration value
    public static final String CONFIG_VALUE = "yib.bwdan.wqgxp.jnrgwyz";
}
