package com.velrinex.sqlframework;

import com.velrinex.utility.Logger;

/**
 * Base for result processors that may run with no logger set: every log method is a no-op until
 * setLogger is called, so subclasses can log without null checks.
 */
public abstract class AbstractLoggerResultProcessor implements LoggerResultProcessor {
	protected Logger logger; 

    /**
     * Sets the logger.
     * 
     * @param logger
     *            The logger to set
     */
    public void setLogger(Logger logger) {
        // Passing null turns all logging off again; no other state depends on it.
        this.logger = logger;
    }

    /**
     * @return Returns the logger.
     */
    public Logger getLogger() {
        return logger;
    }

    /*
     * ***********************************************
     * LOGGING-RELATED METHODS
     * ***********************************************
     */
    /**
     * Logs a message with the debug logging level.
     * 
     * @param msg
     *            the message to be written to the log
     */
    public void logDebug(String msg) {
        // Null guard keeps processing working when logging was never wired up.
        if (logger != null) {
            logger.debug(msg);
        }
    }
    
    /**
     * Logs a message with the info logging level.
     * 
     * @param msg
     *            the message to be written to the log
     */
    public void logInfo(String msg) {
        if (logger != null) {
            logger.info(msg);
        }
    }

    /**
     * Logs a message with the warn logging level.
     * 
     * @param msg
     *            the message to be written to the log
     */
    public void logWarn(String msg) {
        if (logger != null) {
            logger.warn(msg);
        }
    }

    /**
     * Logs a message with the error logging level.
     * 
     * @param msg
     *            the message to be written to the log
     */
    public void logError(String msg) {
        if (logger != null) {
            logger.error(msg);
        }
    }

    /**
     * Logs a message with the error logging level.
     * 
     * @param msg
     *            the message to be written to the log
     * @param t
     *            the throwable to be written to the log
     */
    public void logError(String msg, Throwable t) {
        // Unlike GenericSQLProcessor.logError, nothing falls back to System.out here, so the
        // throwable is dropped silently when no logger is set.
        if (logger != null) {
            logger.error(msg, t);
        }
    }

}
