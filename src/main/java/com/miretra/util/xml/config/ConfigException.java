package com.miretra.util.xml.config;

/** Thrown when a configuration element cannot be built into its objects. */
public class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(Throwable cause) {
        // The cause must not be null; its message becomes this exception's message.
        super(cause.getMessage(), cause);
    }
}
