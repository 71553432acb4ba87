package com.velrinex.sqlframework;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The RangeResultProcessor creates a ResultSet processing strategy which will 
 * only collect and map the objects within a given range.  
 * 
 * This will help to cut down on the processing time for the un-needed mapping
 * on objects when only a subset of the results (that being anyhting less than 
 * the full result set) from the ResultSet are needed for further processing. 
 */
public class RangeResultProcessor
	implements ResultProcessor
{
	/**
	 * Both indexes are zero-based and inclusive. Both default to 0, which collects just the first
	 * row.
	 */
	private int beginIndex;
	private int endIndex;
	private ResultMapper mapper;
	
	public RangeResultProcessor(ResultMapper mapper)
	{
		this.mapper = mapper;
	}
	
	/**
	 * Sets the beginning index of the range of objects 
	 * that will be mapped and collected.  Remember that
	 * the first object in a ResultSet begins at 0 whereas 
	 * most descriptions of range would begin at 1.  In order
	 * to collect the first element the user would set the begin index 
	 * to 0 and then the user would set the end index to one less than the 
	 * desired number of elements.  For instance to collect 7 elements the 
	 * startindex = 0 and the endindex would = 6
	 * @param index the zero-based index of the first row to collect
	 */
	public void
	setBeginIndex(int index)
	{
		this.beginIndex = index;
	}
	
	public int
	getBeginIndex()
	{
		return(this.beginIndex);
	}
	
	public void
	setEndIndex(int ndx)
	{
		this.endIndex = ndx;
	}
	
	public int
	getEndIndex()
	{
		return(this.endIndex);
	}
	
	/**
	 * With begin 2 and end 4, rows 2, 3 and 4 are mapped, giving three objects; earlier rows are
	 * passed over without mapping. If end is below begin the result is empty.
	 */
	public synchronized Object[] 
	process(ResultSet rs)
		throws SQLException
	{
		int i = 0;
		List list = new ArrayList();
		while (rs.next())
		{	
			if (beginIndex <= i && endIndex >= i) 
			{
				list.add(mapper.mapObject(rs));
			}
			// The cursor is already on row endIndex + 1 when this stops the loop, so one row past
			// the range is read but not mapped.
			if (i > endIndex)  // we don't have to move the cursor if we are finished with the range. 
			{
				break;
			}
			i ++;
		}
		return(list.toArray(new Object[list.size()]));
	}

}
