package com.velrinex.sqlframework;

import com.velrinex.utility.DatabaseUtilityException;

import java.sql.SQLException;

/**
 * This class represents an exception used
 * when a database connection cannot be obtained.
 */
public class DatabaseConnectionException extends GenericDatabaseException {
    /**
     * Constructor that wraps an exception message.
     * @param message the exception message
     */
    public DatabaseConnectionException(String message) {
        super(message);
    }

    /**
     * Constructor that wraps both an exception messsage and the target exception.
     * @param message the exception message
     * @param t the target exception
     */
    public DatabaseConnectionException(String message, Throwable t) {
        super(message, t);
    }

    /**
     * @return true when the wrapped cause is an SQLException of the connection exception class
     * (SQLState "08..."), the kind of failure that a new attempt may get past.
     */
    public boolean isStaleConnection() {
        // Follows nested framework exceptions through their target exceptions until it reaches one
        // that is not a wrapper or has no target. Only that innermost cause is tested.
        Throwable cause = t;
        while (true) {
            if (cause instanceof GenericDatabaseException && ((GenericDatabaseException) cause).getTargetException() != null) {
                cause = ((GenericDatabaseException) cause).getTargetException();
            } else if (cause instanceof DatabaseUtilityException && ((DatabaseUtilityException) cause).getTargetException() != null) {
                cause = ((DatabaseUtilityException) cause).getTargetException();
            } else {
                break;
            }
        }
        // A null SQLState, or any class other than 08, counts as not stale.
        if (cause instanceof SQLException) {
            String state = ((SQLException) cause).getSQLState();
            return state != null && state.startsWith("08");
        }
        return false;
    }
}
