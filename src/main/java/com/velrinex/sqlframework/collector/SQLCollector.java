/*
 * Entry point that loads a configuration file into a CollectorContext once per instance and runs
 * its named actions through the shared SQLExecutor. The shorter executeQuery overloads fill the
 * missing argument arrays with null, which lets the executor reuse a result processor already
 * built for the action.
 */
package com.velrinex.sqlframework.collector;

public class SQLCollector
{
	private CollectorContext context;
	private SQLCollector(String fileName)
	{
		this.context = CollectorContextFactory.getInstance().create(fileName);
	}
	/**
	 * Each call parses the file again and builds a separate context; nothing is cached by file
	 * name.
	 */
	public static SQLCollector getInstance(String fileName)
	{
		return new SQLCollector(fileName);
	}
	public Object [] executeQuery(String name, Object [] preparedParams, Object [] resultProcessorParams, Object [] mapperParams)
	{
		return SQLExecutor.getInstance().executeQuery(this.context.getSQLAction(name), preparedParams, resultProcessorParams, mapperParams);
	}
	public Object [] executeQuery(String name, Object [] preparedParams, Object [] resultProcessorParams)
	{
		return executeQuery(name, preparedParams, resultProcessorParams, null);
	}
	public Object [] executeQuery(String name, Object [] preparedParams)
	{
		return executeQuery(name, preparedParams, null);
	}
	public Object [] executeQuery(String name)
	{
		return executeQuery(name, null);
	}
	public Integer executeUpdate(String name, Object [] preparedParams)
	{
		return SQLExecutor.getInstance().executeUpdate(this.context.getSQLAction(name), preparedParams);
	}
	public static void main(String[] args)
	{
		// Reads the configuration path from the first argument, runs the action named
		// update_nothing with two Integer parameters and prints the update count.
		System.out.println(getInstance(args[0]).executeUpdate("update_nothing", new Object[]{new Integer(1), new Integer(1)}));
	}
}
