/*
 * Maps four levels onto the java.util.logging logger of the same name: debug to FINE, info to
 * INFO, warn to WARNING and error to SEVERE, with an optional throwable on error. Each message
 * passes through String.valueOf, so a null message is logged as the text "null".
 */
package com.velrinex.utility;

import java.util.logging.Level;

/**
 * Named logger used by the sql framework; writes through java.util.logging under the same name.
 */
public class Logger {

    private java.util.logging.Logger logger;

    private Logger(String name) {
        logger = java.util.logging.Logger.getLogger(name);
    }

    /**
     * Each call makes a new wrapper, but java.util.logging hands back one shared logger per name,
     * so a handler added under that name sees the records of every wrapper.
     */
    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public void debug(Object msg) {
        logger.log(Level.FINE, String.valueOf(msg));
    }

    public void info(Object msg) {
        logger.log(Level.INFO, String.valueOf(msg));
    }

    public void warn(Object msg) {
        logger.log(Level.WARNING, String.valueOf(msg));
    }

    public void error(Object msg) {
        logger.log(Level.SEVERE, String.valueOf(msg));
    }

    public void error(Object msg, Throwable t) {
        logger.log(Level.SEVERE, String.valueOf(msg), t);
    }
}
