package com.velrinex.sqlframework;

import com.velrinex.utility.Logger;

/**
 * ResultProcessor that also has a replaceable logger; see AbstractLoggerResultProcessor for the
 * no-logger behaviour.
 */
public interface LoggerResultProcessor extends ResultProcessor {
    /**
     * Sets the logger.
     * 
     * @param logger
     *            the logger.
     */
    public void setLogger(Logger logger);

    /**
     * @return the logger.
     */
    public Logger getLogger();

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
    public void logDebug(String msg);

    /**
     * Logs a message with the info logging level.
     * 
     * @param msg
     *            the message to be written to the log
     */
    public void logInfo(String msg);
    
    /**
     * Logs a message with the warn logging level.
     * 
     * @param msg
     *            the message to be written to the log
     */
    public void logWarn(String msg);

    /**
     * Logs a message with the error logging level.
     * 
     * @param msg
     *            the message to be written to the log
     */
    public void logError(String msg);

    /**
     * Logs a message with the error logging level.
     * 
     * @param msg
     *            the message to be written to the log
     * @param t
     *            the throwable to be written to the log
     */
    public void logError(String msg, Throwable t);

}
