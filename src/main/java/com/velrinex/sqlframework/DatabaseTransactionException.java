package com.velrinex.sqlframework;

/**
 * This class represents an exception used
 * when an error occurs due to a transaction operation.
 */
public class DatabaseTransactionException extends GenericDatabaseException {
    /**
     * Default constructor.
     */
    public DatabaseTransactionException() {
        // Keeps the message of this subclass rather than the generic default of the superclass.
        this("An error occurred with the transaction.");
    }

    /**
     * Constructor that wraps an exception message.
     * @param message the exception message
     */
    public DatabaseTransactionException(String message){
        // Same rules as the other GenericDatabaseException subclasses: only the message and an
        // optional target.
        super(message);
    }

    /**
     * Constructor that wraps both an exception messsage and the target exception.
     * @param message the exception message
     * @param t the target exception
     */
    public DatabaseTransactionException(String message, Throwable t) {
        super(message, t);
    }
}
