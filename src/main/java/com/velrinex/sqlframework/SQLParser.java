/*
 * Builds SQL text by appending column conditions from a Map between a caller-supplied leading part
 * and an optional trailing part. The select builder writes values inline as literals, doubling
 * single quotes through quoteSQL. The update builder writes "?" placeholders, leaving the values
 * to be bound by the caller. Conditions follow the map's iteration order, which for a HashMap is
 * not defined.
 */
package com.velrinex.sqlframework;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Utility class that builds simple SQL statements from a leading part,
 * a map of column/value conditions and a trailing part.
 */
public class SQLParser {

	/**
	 * Prints one sample select built from a HashMap that mixes numbers, a boolean, strings, a null
	 * value and a "not NULL" string.
	 */
	public static void main(String[] args) {
	    
	    String firstPart = "select * from a where ";
	    String lastPart = "order by a.c";
	    
	    SQLParser parser = getInstance();
	    Map map = new HashMap();
	    map.put("g", new Integer(12));
	    map.put("q", "I kill you");
	    map.put("rs", new Boolean("true"));
	    map.put("xx", null);
	    map.put("asdadasd", "not NULL");
	    map.put("qp", "I'll kill you");
	    
		System.out.println(parser.getSelectSQL(firstPart, lastPart, map, true));
	}
    
    
	/**
	 * Created lazily by getInstance; the synchronized method makes sure only one instance is
	 * built.
	 */
	private static SQLParser parser;
	
	public static synchronized SQLParser
	getInstance()
	{
		if ( parser == null)
		{
			parser = new SQLParser();
		}
		return(parser);
	}
	
	private
	SQLParser()
	{
		
	}
    
    private void
    checkRequiredString(String firstPart )
    {
        // Rejects both null and empty leading text. The message names getSelectSQL even when
        // getUpdateSQL is the caller.
        if (firstPart == null || "".equals(firstPart))
        {
            throw new IllegalArgumentException("SQLParser.getSelectSQL() FIRST PART MUST NOT BE NULL");
        }
    }
    
    public String
    getSelectSQL(String firstPart, String lastPart, Map values, boolean and)
    {
        
        checkRequiredString(firstPart);
        
        return(getSelectSQLImpl(firstPart, lastPart, values, and));
    }
    
    private void
    checkRequiredMap(Map map)
    {
        if ( map == null )
        {
            throw new IllegalArgumentException("SQLParser.checkRequiredMap() Map must not be null");
        }
    }
    
    /**
     * Requires a non-null setValues map; whereValues may be null or empty, in which case no where
     * clause is written.
     */
    public String
    getUpdateSQL(String firstPart, Map setValues, Map whereValues)
    {
        checkRequiredString(firstPart);
        checkRequiredMap(setValues);    
        return(getUpdateSQLImpl(firstPart, setValues, whereValues));
    }
    
    private String
    getUpdateSQLImpl(String firstPart, Map setValue, Map whereValues)
    {
        StringBuffer sb = new StringBuffer();
        
        // every set value and every non-null where value is bound as a parameter, in map order.
        sb.append(firstPart + " set ");
        Iterator iterator = setValue.keySet().iterator();
        while (iterator.hasNext())
        {
            sb.append(iterator.next() + " = ?");
            if (iterator.hasNext())
            {
                sb.append(", ");
            }
        }
        
        if (whereValues != null && !whereValues.isEmpty())
        {
            sb.append(" where ");
            iterator = whereValues.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry entry = (Map.Entry)iterator.next();
                // A null where value becomes "is null" with no placeholder, so no parameter is
                // bound for that column.
                sb.append(entry.getKey() + (entry.getValue() == null ? " is null" : " = ?"));
                if (iterator.hasNext())
                {
                    sb.append(" and ");
                }
            }
        }
        return(sb.toString());
    }
    
	private String
	getSelectSQLImpl(String firstPart, String lastPart, Map values, boolean and)
	{
		// For example, firstPart "select * from a where ", values {g=12}, and true, and lastPart
		// "order by a.c" give "select * from a where   g =12  order by a.c". The extra spaces are
		// harmless in SQL.
		StringBuffer sb = new StringBuffer();
		
		// add the first part of the SQL.
		sb.append(firstPart + " ");
		
		Set entrySet = null;
		Iterator iterator = null;
		
		// add the key values in the map to the sql statement.
		
		if ( values != null )
		{
			entrySet = values.entrySet();
			if (entrySet != null)
			{
				iterator =entrySet.iterator();
				
				if (iterator != null)
				{
					while (iterator.hasNext() )
					{
						Map.Entry entry = (Map.Entry)iterator.next() ;
						sb.append(" " + entry.getKey() );
						Object value =  entry.getValue() ;
						if ( value != null )
						{
							if (value instanceof String )
							{
								String str = (String) value;
								str = str.trim();
								// After trimming, a String equal to "not null" in any case becomes
								// "is not null" rather than a quoted literal.
								if ("not null".equalsIgnoreCase(str)) 
								{
									sb.append(" is " + str + " ");
								}
								else
								{
									sb.append(" ='" + quoteSQL(str) + "' " );
								}
							}
							
							else if (value instanceof Number || value instanceof Boolean)
							{
								// Numbers and Booleans are written unquoted, using their toString
								// form.
								sb.append(" =" + entry.getValue() + " ");
							}
							else
							{
								// Any other type is quoted through its toString.
								sb.append(" ='" + quoteSQL(value.toString()) + "' " );
							}
						}
						else
						{
							// insert null for value
							sb.append(" is null");
						}
						
						// The and flag picks the single connector used between every pair of
						// conditions, so and and or are never mixed in one call.
						if (and && iterator.hasNext() )
						{
							sb.append(" and ");
						}
						else if ( iterator.hasNext())
						{
							sb.append(" or ");
						}
					}
				}
			}
		}
		
		// A null trailing part is skipped, but a null map still leaves the leading part followed
		// by a space.
		if (lastPart != null )
		{
			sb.append(" " + lastPart);
		}
		return(sb.toString());
	}
	
	// need to replace single quote characters in the string with an additional quote mark
	
	public String 
	quoteSQL(String instr)
	{
		// Unlike the map handling, a null argument here is an error rather than a SQL null.
		if (instr == null )
		{
			throw new IllegalArgumentException("SQLParser.quoteSQL() value must not be null ");
		}
		StringBuffer sb = new StringBuffer();
		int currentIndex = -1;
		String str = instr;
		while((currentIndex  = str.indexOf("'")) != -1)
		{
			//append the string upto and including the quote mark
			sb.append(str.substring(0, currentIndex + 1));
			//append the additional quote.
			sb.append("'");
			//move to the character after the quote. 
			str = str.substring(currentIndex + 1);
		}
		// append the remaining string
		sb.append(str);
		return(sb.toString());
	}
}
