/*
 * Holds the int field type of a null value and shows it in toString.
 */
package com.velrinex.sqlframework;

public class NullSQLType {
    private int type;
    public NullSQLType(int fieldType) {
        type = fieldType;
    }
    public int getFieldType() {
        return type;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "Null sql type:" + type;
    }
}
