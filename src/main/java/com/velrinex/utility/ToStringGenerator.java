/*
 * Builds a multi-line text dump of an object's fields using reflection. The output has a header
 * with the class and superclass names, a rule line, then one line per field giving modifiers,
 * name, type and value, with one-dimensional array fields expanded element by element. The
 * one-argument entry takes the fields declared on the object's own class, so inherited fields are
 * not listed. The two-argument entry reads their values and the three-argument one does the
 * formatting, handing each field to the private helper for its kind.
 */
package com.velrinex.utility;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ToStringGenerator {
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	private static final char FLOAT_IDENTIFIER = 'f';
	private static final char INTEGER_IDENTIFIER = 'i';
	private static final char DOUBLE_IDENTIFIER = 'd';
	private static final char SHORT_IDENTIFIER = 's';
	private static final char BOOLEAN_BYTE_IDENTIFIER = 'b';
	private static final char LONG_IDENTIFIER = 'l';
	private static final char CHAR_IDENTIFIER = 'c';

	/**
	 * Counts nesting by peeling off component types until a non-array remains; int[][] goes to
	 * int[] and then to int, giving 2, while a non-array class gives 0.
	 */
	private static int calculateDimensions(Class c)
	{
		 int dims = 0;
		 while(c.isArray())
		 {
			 dims++;
			 c = c.getComponentType();
		 }
		 return dims;
	}
	public static String generateToString(Object parent)
	{
		// parent must be non-null here, because getClass is called on it before the null check in
		// the three-argument overload.
		return generateToString(parent, parent.getClass().getDeclaredFields());
	}
	public static String generateToString(Object parent, Field fields[])
	{
		// Lifts access checks on all fields at once so private ones can be read. Values are
		// collected in field order, with primitives boxed by Field.get, so the value array lines
		// up with the field array index by index.
		Field.setAccessible(fields, true);
		List list = new ArrayList();
		try{
			for(int i = 0; i < fields.length; i++)
			{
				list.add(fields[i].get(parent));
			}
		}
		catch(IllegalAccessException wontHappen)
		{
			throw new InternalError("Unexpected IllegalAccessException " + wontHappen.getMessage());
		}
		return generateToString(parent, fields, list.toArray());
	}

	public static String generateToString(Object parent, Field fields[], Object values[])
	{
		// Any null argument makes the method return null rather than throw.
		if(parent != null && fields != null && values != null)
		{
			// With no fields, only a direct Object subclass gets the fixed message; a subclass of
			// another class still gets the header and both rule lines.
			if(fields.length != values.length)
				throw new IllegalArgumentException("Fields and values do not contain the same number of elements");
			else
			if(fields.length == 0 && parent.getClass().getSuperclass() == java.lang.Object.class)
				return "The class has no attributes";
			// The header reads like "com.x.Foo [java.lang.Object]", followed by the platform line
			// separator.
			StringBuffer buffer = new StringBuffer(parent.getClass().getName() + " [" + parent.getClass().getSuperclass().getName() + "]" + LINE_SEPARATOR);
			buffer.append("=====================================================");
			// Arrays of two or more dimensions are not expanded and get a notice line instead. A
			// null array value is listed as a plain field.
			for(int i = 0; i < fields.length; i++)
			if(!fields[i].getType().isPrimitive() && fields[i].getType().isArray() && values[i] != null)
			{
				if(fields[i].getType().isArray())
				{
					if(calculateDimensions(fields[i].getType()) > 1)
					{
						buffer.append(LINE_SEPARATOR + "The Attribute namely '" + fields[i].getName() + "' has more than one dimension that is not supported by this code!");
						continue;
					}
					// Primitive element types need a cast to their own array type, while reference
					// element types can all be read through Object[].
					if(fields[i].getType().getComponentType().isPrimitive())
						buffer.append(LINE_SEPARATOR + getPrimitiveArrayFieldData(fields[i], parent, values[i]));
					else
						buffer.append(LINE_SEPARATOR + getNonPrimitiveArrayFieldData(fields[i], parent, values[i]));
				}
			} else
			{
				// Covers non-array fields (primitives arrive already boxed) and array fields whose
				// value is null.
				buffer.append(LINE_SEPARATOR + getFieldData(fields[i], parent, values[i]));
			}

			buffer.append(LINE_SEPARATOR + "=====================================================");
			return buffer.toString();
		}
		else
		{
			return null;
		}
	}

	private static String getNonPrimitiveArrayFieldData(Field field, Object parent, Object value)
	{
		StringBuffer output = new StringBuffer();
		output.append(getModifier(field.getModifiers()) + field.getName() + " <" + field.getType().getName() + "> Array with Length = ");
		// The cast works for any array with a reference component type, because arrays are
		// covariant. The type printed is the array class name, for example "[Ljava.lang.String;"
		// for String[].
		Object values[] = (Object[])value;
		output.append(values.length);
		for(int i = 0; i < values.length; i++)
		{
			output.append(LINE_SEPARATOR);
			output.append("    " + field.getName() + "[" + i + "] <" + field.getType().getName() + "> :- ");
			if(values[i] != null)
				output.append(values[i].toString());
			else
				output.append("null");
		}

		return output.toString();
	}

	private static String getPrimitiveArrayFieldData(Field field, Object parent, Object value)
	{
		StringBuffer output = new StringBuffer();
		// For a primitive class, toString is just its name, so an int[] field shows "<int>".
		output.append(getModifier(field.getModifiers()) + field.getName() + " <" + field.getType().getComponentType() + "> Array with Length = ");
		int aLength = 0;
		Object values[] = null;
		// The first letter of the primitive name picks the case, for example "int" gives 'i' and
		// "double" gives 'd'. The second letter matters only for 'b'.
		char primitiveTypeIdentifier = field.getType().getComponentType().toString().charAt(0);
		char extraPrimitiveTypeIdentifier = field.getType().getComponentType().toString().charAt(1);
		switch(primitiveTypeIdentifier)
		{
		case BOOLEAN_BYTE_IDENTIFIER:
			// "boolean" and "byte" share the first letter; the second one tells them apart
			if(extraPrimitiveTypeIdentifier == 'o')
			{
				boolean bValues[] = (boolean[])value;
				values = new Object[aLength = bValues.length];
				for(int i = 0; i < bValues.length; i++)
					values[i] = new Boolean(bValues[i]);

			} else
			{
				byte bValues[] = (byte[])value;
				values = new Object[aLength = bValues.length];
				for(int i = 0; i < bValues.length; i++)
					values[i] = new Byte(bValues[i]);

			}
			break;

		default:
			output.append("*Invalid primitive type*");
			break;

		case DOUBLE_IDENTIFIER:
			double dValues[] = (double[])value;
			values = new Object[aLength = dValues.length];
			for(int i = 0; i < dValues.length; i++)
				values[i] = new Double(dValues[i]);

			break;

		case FLOAT_IDENTIFIER:
			float fValues[] = (float[])value;
			values = new Object[aLength = fValues.length];
			for(int i = 0; i < fValues.length; i++)
				values[i] = new Float(fValues[i]);

			break;

		case INTEGER_IDENTIFIER:
			int iValues[] = (int[])value;
			values = new Object[aLength = iValues.length];
			for(int i = 0; i < iValues.length; i++)
				values[i] = new Integer(iValues[i]);

			break;

		case LONG_IDENTIFIER:
			long lValues[] = (long[])value;
			values = new Object[aLength = lValues.length];
			for(int i = 0; i < lValues.length; i++)
				values[i] = new Long(lValues[i]);

			break;

		case SHORT_IDENTIFIER:
			short sValues[] = (short[])value;
			values = new Object[aLength = sValues.length];
			for(int i = 0; i < sValues.length; i++)
				values[i] = new Short(sValues[i]);

			break;

		case CHAR_IDENTIFIER:
			char cValues[] = (char[])value;
			values = new Object[aLength = cValues.length];
			for(int i = 0; i < cValues.length; i++)
				values[i] = new Character(cValues[i]);

			break;
		}
		// After any matched case, aLength equals values.length.
		output.append(aLength);
		for(int i = 0; i < values.length; i++)
		{
			output.append(LINE_SEPARATOR);
			// Primitive elements print as "=5", with no spaces, unlike the " = " used in
			// getFieldData.
			output.append("    " + field.getName() + "[" + i + "] <" + field.getType().getComponentType() + "> =" + values[i]);
		}

		return output.toString();
	}

	/**
	 * Emits each matching keyword with a trailing space, in a fixed order. A private static final
	 * field gives "private static final ", and a package-private instance field gives "".
	 */
	private static String getModifier(int mod)
	{
		StringBuffer buf = new StringBuffer();
		if(Modifier.isPublic(mod))
			buf.append("public ");
		if(Modifier.isProtected(mod))
			buf.append("protected ");
		if(Modifier.isPrivate(mod))
			buf.append("private ");
		if(Modifier.isStatic(mod))
			buf.append("static ");
		if(Modifier.isFinal(mod))
			buf.append("final ");
		if(Modifier.isTransient(mod))
			buf.append("transient ");
		if(Modifier.isVolatile(mod))
			buf.append("volatile ");
		return buf.toString();
	}

	private static String getFieldData(Field field, Object parent, Object value)
	{
		StringBuffer output = new StringBuffer();
		// getType().toString() gives "class java.lang.String" for classes but plain "int" for
		// primitives, so this differs from the class-name form used for arrays.
		output.append(getModifier(field.getModifiers()) + field.getName() + " <" + field.getType() + "> = ");
		if(value != null)
			output.append(value.toString());
		else
			output.append("null");
		return output.toString();
	}

}
