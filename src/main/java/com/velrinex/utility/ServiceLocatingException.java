/*
 * Checked exception for failed service lookups, optionally holding the underlying exception.
 */
package com.velrinex.utility;

public class ServiceLocatingException extends Exception {

    /**
     * Set only by the two-argument constructor and not passed to super, so getCause() stays null.
     */
    private Throwable targetException;

    public ServiceLocatingException() {
    }

    public ServiceLocatingException(String message) {
        super(message);
    }

    public ServiceLocatingException(String message, Throwable targetException) {
        super(message);
        this.targetException = targetException;
    }

    public Throwable getTargetException() {
        return targetException;
    }
    
}
