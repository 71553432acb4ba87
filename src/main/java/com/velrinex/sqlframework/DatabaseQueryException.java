package com.velrinex.sqlframework;

/**
 * This class represents an exception used
 * when an error occurs due to a query operation.
 */
public class DatabaseQueryException extends GenericDatabaseException {
    /**
     * Default constructor.
     */
    public DatabaseQueryException() {
        // Keeps the message of this subclass rather than the generic default of the superclass.
        this("An error occurred while querying the database.");
    }

    /**
     * Constructor that wraps an exception message.
     * @param message the exception message
     */
    public DatabaseQueryException(String message){
        // The cause is kept in GenericDatabaseException's own field, not in Throwable's cause.
        super(message);
    }

    /**
     * Constructor that wraps both an exception messsage and the target exception.
     * @param message the exception message
     * @param t the target exception
     */
    public DatabaseQueryException(String message, Throwable t) {
        super(message, t);
    }
}
