/*
 * Grows and trims int, String and char arrays that serve as fill buffers of estimated size.
 * checkCapacity hands back a larger copy once a required length exceeds the current one, and
 * removeSpaces hands back a copy cut to the number of slots actually filled; both pick the helper
 * by the array's runtime type. Callers must keep the returned reference, because a resize gives a
 * new array while an adequate one comes back unchanged.
 */
package com.velrinex.sqlframework;

public class ArrayHelper {
    
	/**
	 * increase the size of the given array in terms of the number of rows
	 */
	
	public static Object checkCapacity(Object obj, int requiredSize) {
	    if (obj instanceof int[]) {
	        return checkIntCapacity((int[])obj, requiredSize);
	    }
	    else if (obj instanceof String[]) {
	        return checkStringCapacity((String[])obj, requiredSize);
	        
	    }
	    else if (obj instanceof char[]) {
	        return checkCharCapacity((char[])obj, requiredSize);
	    }
	    // Any other array type, such as long[], yields null rather than an error.
	    return null;
	}
	private static char[] checkCharCapacity(char[] inarray, int requiredSize) {
		int oldLength=inarray.length;
		if(oldLength<requiredSize) {
			// Grows to one and a half times the required length plus one, not the old length:
			// requiredSize 20 gives 31 slots; copied entries keep their places and the rest hold
			// the default char.
			char[] newArray = new char[((requiredSize*3)/2) + 1];		
			System.arraycopy(inarray, 0, newArray, 0, oldLength);
			return newArray;
			
		}
		else {
			// Already large enough: the same array is returned, with no copy.
			return  inarray;
		}
		
	}
	private static String[] checkStringCapacity(String[] inarray, int requiredSize) {
		int oldLength=inarray.length;
		if(oldLength<requiredSize) {
			String[] newArray = new String[((requiredSize*3)/2) + 1];
		
			System.arraycopy(inarray, 0, newArray, 0, oldLength);
			return newArray;
		}
		else {
			return  inarray;
		}
		
	}
	private static int[] checkIntCapacity(int[] inarray, int requiredSize) {
		int oldLength=inarray.length;
		if(oldLength<requiredSize) {
			int[] newArray = new int[((requiredSize*3)/2) + 1];		
			System.arraycopy(inarray, 0, newArray, 0, oldLength);
			return newArray;
			
		}
		else {
			return  inarray;
		}
		
	}	
		
	/*
	 * methods to remove the unused elements from result set as the choice of the
	 * initial size is an estimate, it can leave unused elements at the end of the array
	 */
	public static Object removeSpaces(Object obj, int actualRequiredSize) {
	    if (obj instanceof int[]) {
	        return removeIntSpaces((int[])obj, actualRequiredSize);
	    }
	    else if (obj instanceof String[]) {
	        return removeStringSpaces((String[])obj, actualRequiredSize);
	        
	    }
	    else if (obj instanceof char[]) {
	        return removeCharSpaces((char[])obj, actualRequiredSize);
	    }
	    return null;
	}
		
	private static char[] removeCharSpaces(char[] values, int actualRequiredSize) {
		// Only shortens; a count at or above the length returns the array itself, never padded.
		if(actualRequiredSize<values.length){
			char[] returnvalues = new char[actualRequiredSize];
			System.arraycopy(values, 0, returnvalues, 0, actualRequiredSize );			
			return returnvalues;			
		}
		else{
			return values;
		}			
	}
	private static String[] removeStringSpaces(String[] values, int actualRequiredSize) {
		if(actualRequiredSize<values.length){
			String[] returnvalues = new String[actualRequiredSize];
			System.arraycopy(values, 0, returnvalues, 0, actualRequiredSize );
			return returnvalues;			
		}
		else{
			return values;
		}					
	}
	private static int[] removeIntSpaces(int[] values, int actualRequiredSize) {
		if(actualRequiredSize<values.length){
			int[] returnvalues = new int[actualRequiredSize];
			System.arraycopy(values, 0, returnvalues, 0, actualRequiredSize );						
			return returnvalues;			
		}
		else{
			return values;
		}		
	}
	public static void main(String[] args) {
	    int[] oldarray=new int[10];
		System.out.println("populating old array");
		for(int i=0;i<oldarray.length;i++){
			oldarray[i]=i+1;
			System.out.println((i+1));
		}
		// Ten entries with a required size of 20 give a 31-slot array whose last 21 slots print as
		// 0.
		int[] newArray=(int[])checkCapacity(oldarray, 20);
		System.out.println("in new array");
		for(int i=0;i<newArray.length;i++){
			System.out.print(newArray[i]+"~");
		}
		System.out.println(" ");
		
		// Trimming to 10 keeps just the values 1 through 10.
		int[] afterArray=removeIntSpaces(newArray,10);
		System.out.println("in after array");
		for(int i=0;i<afterArray.length;i++){
			System.out.print(afterArray[i]+"~");
		}
	}
}
