/*
 * Holds one named SQL statement from configuration, together with the SQLProcessor that runs it
 * and the class names of its result processor and mapper. The executor reads these names and the
 * two parameter-type arrays to build the processor and mapper by reflection, then caches the built
 * processor back here through setResultProcessor.
 */
package com.velrinex.sqlframework.collector;

import com.velrinex.sqlframework.ResultMapper;
import com.velrinex.sqlframework.ResultProcessor;
import com.velrinex.sqlframework.SQLProcessor;

public class SQLAction
{
	private SQLActionType type;
	private String name;
	private String sql;
	private SQLProcessor sqlProcessor;
	private String processorName;
	private String mapperName;
    private ResultMapper mapper;
    private ResultProcessor resultProcessor;
    /**
     * These are the parameter types used to find the result processor's constructor or getInstance
     * method. When a mapper is used, one entry must be ResultMapper and the array must be one
     * longer than the caller's processor params.
     */
    private Class [] resultProcessorParamClasses;
    private Class [] mapperParamClasses;
    
	public SQLAction(SQLActionType type, String name, SQLProcessor sqlProcessor, String sql, String processor, String mapper)
	{
		this.type = type;
		this.name = name;
		this.sqlProcessor = sqlProcessor;
		this.sql = sql;
		this.processorName = processor;
		this.mapperName = mapper;
	}
	public void setResultProcessorParamClasses(Class [] classes)
	{
	    this.resultProcessorParamClasses = classes;
	}
	public void setMapperParamClasses(Class [] classes)
	{
	    this.mapperParamClasses = classes;
	}
	public Class [] getResultProcessorParamClasses()
	{
	    return this.resultProcessorParamClasses;
	}
	public Class [] getMapperParamClasses()
	{
	    return this.mapperParamClasses;
	}
	public ResultMapper getResultMapper()
	{
        return mapper;
    }
	public void setResultMapper(ResultMapper mapper)
	{
        this.mapper = mapper;
    }
	public ResultProcessor getResultProcessor()
	{
        return this.resultProcessor;
    }
	public void setResultProcessor(ResultProcessor resultProcessor)
	{
        this.resultProcessor = resultProcessor;
    }
	public SQLActionType getType()
	{
		return type;
	}
	public SQLProcessor getSQLProcessor()
	{
		return sqlProcessor;
	}
	public String getName()
	{
		return name;
	}
	public String getSQL()
	{
		return sql;
	}
	public String getProcessorName()
	{
		return processorName;
	}
	public String getMapperName()
	{
		return mapperName;
	}
	
	/**
	 * This is a fixed set of action kinds. The constructor is private, so QUERY and UPDATE are the
	 * only instances and the executor can compare them with ==; equals compares names.
	 */
	static public class SQLActionType
	{
		private String name;
		private SQLActionType(String name)
		{
			this.name = name;
		}
		public boolean equals(Object obj)
		{
			SQLActionType other = (SQLActionType) obj;
			return getName().equals(other.getName());
		}
		public String getName()
		{
			return name;
		}
		public final static SQLActionType QUERY = new SQLActionType("QUERY");
		public final static SQLActionType UPDATE = new SQLActionType("UPDATE");
	}
}
