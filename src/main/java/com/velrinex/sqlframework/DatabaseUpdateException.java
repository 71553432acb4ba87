package com.velrinex.sqlframework;

/**
 * This class represents an exception used
 * when an error occurs due to an update (inc. insert and delete)
 * operation.
 */
public class DatabaseUpdateException extends GenericDatabaseException {
    /**
     * Default constructor.
     */
    public DatabaseUpdateException() {
        // Update, insert and delete failures all share this one exception type and default
        // message.
        this("An error occurred while updating/inserting/deleting from the database.");
    }

    /**
     * Constructor that wraps an exception message.
     * @param message the exception message
     */
    public DatabaseUpdateException(String message){
        super(message);
    }

    /**
     * Constructor that wraps both an exception messsage and the target exception.
     * @param message the exception message
     * @param t the target exception
     */
    public DatabaseUpdateException(String message, Throwable t) {
        // The target is stored by GenericDatabaseException, so use getTargetException to read it.
        super(message, t);
    }
}
