/*
 * Runs SQLAction objects through a singleton instance. executeQuery accepts only QUERY actions and
 * executeUpdate only UPDATE ones; each delegates to the action's SQLProcessor and wraps its
 * database exceptions in SQLExecuteException. For queries, the result processor is built by
 * reflection when none is cached on the action or when the caller passes processor params. In that
 * case the mapper is created first and spliced into those params at the position of the
 * ResultMapper parameter type.
 */
package com.velrinex.sqlframework.collector;

import com.velrinex.sqlframework.DatabaseQueryException;
import com.velrinex.sqlframework.DatabaseUpdateException;
import com.velrinex.sqlframework.ResultMapper;
import com.velrinex.sqlframework.ResultProcessor;

public class SQLExecutor
{
	private static SQLExecutor INSTANCE = new SQLExecutor();
	private static final String MAPPER_NAME = "com.velrinex.sqlframework.ResultMapper";
	public static SQLExecutor getInstance()
	{
		return INSTANCE;
	}
	private SQLExecutor()
	{
	}
	/**
	 * Returns the index of the first ResultMapper parameter type, or classes.length when none
	 * matches, which puts no mapper in the result and leaves its last slot null.
	 */
	private int findMapperPosition(Class [] classes)
	{
		// Returning -1 for no types never matches a loop index in putMapperInProcessorParams, so
		// no mapper slot is filled.
		if(classes == null || classes.length <= 0) return -1;
		int i = 0;
		for(i = 0; i < classes.length; i++)
		{
			if(MAPPER_NAME.equals(classes[i].getName()))
				break;
		}
		return i;
	}
	private Object [] putMapperInProcessorParams(Class [] classes, Object [] resultProcessorParams, ResultMapper mapper)
	{
		// With no caller params, a one-slot array is made and the length check is skipped, which
		// fits a processor whose only parameter is the mapper: [ResultMapper] becomes [m].
		if(resultProcessorParams == null && mapper != null)
		{
			resultProcessorParams = new Object[1];
		}
		else if(classes.length - resultProcessorParams.length  != 1)
		{
			throw new IllegalArgumentException("you have not given room for me to put the mapper in the result processor ");
		}
		int position = findMapperPosition(classes);
		// Example: classes [String, ResultMapper, Integer], params ["a", 5] and mapper m give
		// position 1. At i=0 "a" is copied; at i=1 m is placed and params[1]=5 shifts to slot 2;
		// at i=2 nothing is copied, giving ["a", m, 5].
		Object [] returnArray = new Object[classes.length];
		boolean hasFilled = false;
		for(int i = 0;i < returnArray.length; i++)
		{
			if(i == position) 
			{
				returnArray[i] = mapper;
				hasFilled = true;
			}
			if(hasFilled)
			{
				// params after the mapper slot shift one position right
				if(i < resultProcessorParams.length && i + 1 < returnArray.length)
					returnArray[i+1] = resultProcessorParams[i];
			}
			else if(i < resultProcessorParams.length)
			{
				returnArray[i] = resultProcessorParams[i];
			}
		}
		return returnArray;
	}
	public Object [] executeQuery(SQLAction action, Object [] preparedParams, Object [] resultProcessorParams, Object [] mapperParams)
	{
		ResultMapper mapper = null;
		ResultProcessor processor = null;
		// Identity comparison works because SQLActionType has only the two shared constants.
		if(action.getType() == SQLAction.SQLActionType.QUERY)
		{
			// A cached processor is reused only when the caller passes no processor params;
			// otherwise a new one is built and replaces the cached one.
			if(action.getResultProcessor() == null || resultProcessorParams != null)
			{
				if(action.getProcessorName() == null)
					throw new IllegalStateException("No Result procesor is specified!");
				
	            if(action.getMapperName() != null)
				{
					// Mapper params are matched against getMapperParamClasses in the same way
					// processor params are matched against their classes.
					mapper = (ResultMapper)ReflectionObjectCreator.getInstance().create(action.getMapperName(), action.getMapperParamClasses(),mapperParams);
				}
	            if(mapper != null)
	            {
	            	resultProcessorParams = putMapperInProcessorParams(action.getResultProcessorParamClasses(), resultProcessorParams, mapper);
	            }
				processor = (ResultProcessor)ReflectionObjectCreator.getInstance().create(action.getProcessorName(), action.getResultProcessorParamClasses(),resultProcessorParams);
				action.setResultProcessor(processor);
			}
			try
			{
				// Uses the processor just built, if any, so that another caller's rebuild cannot swap it.
				return action.getSQLProcessor().executeQuery(action.getSQL(), preparedParams, processor != null ? processor : action.getResultProcessor());
			}
			catch(DatabaseQueryException dqe)
			{
				throw new SQLExecuteException(dqe + " " + dqe.getMessage(), dqe);
			}
	    }
		else
			throw new SQLExecuteException("Action not supported Execute Query only!");
	}
	public Integer executeUpdate(SQLAction action, Object [] preparedParams)
	{
		int i = 0;
		if(action.getType() == SQLAction.SQLActionType.UPDATE)
		{
			try
			{
				i = action.getSQLProcessor().executeUpdate(action.getSQL() , preparedParams);
			}
			catch (DatabaseUpdateException t)
			{
				throw new SQLExecuteException(t + " " + t.getMessage(), t);
			}
			return new Integer(i);
		}
		else
			throw new SQLExecuteException("Action not supported Execute Update only!");
	}
}
