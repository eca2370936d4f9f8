/*
 * Turns attribute definitions into Oracle column clauses for table DDL, and converts arrays to
 * lists. getAbSql picks a column type from the attribute's data type and reads size settings from
 * its semicolon-separated "other" text through getOtherValueByType. It quotes the name and default
 * value with the private helpers. One shared instance is created on the first getInstance call.
 */
package plm.vo.omd.btm.resource;

import java.math.BigDecimal;
import java.util.ArrayList;

import plm.corba.attribpool.AttribItem;

public class Tool
{
	private static Tool tool = null;

	private Tool()
	{}

	public static Tool getInstance()
	{
		if (tool == null)
			tool = new Tool();
		return tool;
	}

	/*
	 * 数组轉list
	 */
	public ArrayList<String> convertArrayToList(String[] array)
	{
		ArrayList<String> list = new ArrayList<String>();
		// A null array gives an empty list, not null, so callers can iterate without a check.
		if (array == null)
		{
			return list;
		}
		for (int i = 0; i < array.length; i++)
		{
			list.add(array[i]);
		}
		return list;
	}

	public String getAbSql(AttribItem abItem)
	{
		String sql = "";
		if (abItem == null)
		{
			return sql;
		}

		String abName = abItem.name;
		String vtType = abItem.vtDataType;
		String other = abItem.other;
		String defValue = abItem.defValue;
		String colName = quoteIdentifier(abName);
		// Each branch appends one clause ending in ",\n\t" so clauses can be chained in a column
		// list; an unknown type adds nothing and "" is returned.
		if (vtType.equals("VTString"))
		{
			// 資料長度
			int length = 50;
			String lengthStr = getOtherValueByType(other, "length");
			if (lengthStr != null && !lengthStr.equals(""))
			{
				// With other "length = 100" the clause becomes VARCHAR2(100); without a length it
				// stays VARCHAR2(50). A value that is not an integer throws NumberFormatException.
				length = Integer.valueOf(lengthStr);
			}
			sql += colName + " VARCHAR2" + "(" + length + ")";
			if (!defValue.equals(""))
				sql += " default " + quoteLiteral(defValue);

			sql += ",\n\t";
		}
		else if (vtType.equals("VTInteger") || vtType.equals("VTLong"))
		{
			sql += colName + " NUMBER";
			if (!defValue.equals(""))
				sql += " default " + numericLiteral(defValue);
			sql += ",\n\t";
		}
		else if (vtType.equals("VTDouble"))
		{
			// 資料長度
			int length = 20;
			String lengthStr = getOtherValueByType(other, "length");
			if (lengthStr != null && !lengthStr.equals(""))
			{
				length = Integer.valueOf(lengthStr);
			}
			// accuracy還是數據精確度 默認2位小數
			int accuracy = 2;
			String accuracyStr = getOtherValueByType(other, "accuracy");
			if (accuracyStr != null && !accuracyStr.equals(""))
			{
				accuracy = Integer.valueOf(accuracyStr);
			}
			// With other "length = 10;accuracy = 4" this gives NUMBER(10, 4); with neither set it
			// is NUMBER(20, 2).
			sql += colName + " NUMBER(" + length + ", " + accuracy + ")";
			if (!defValue.equals(""))
				sql += " default " + numericLiteral(defValue);
			sql += ",\n\t";
		}
		else if (vtType.equals("VTBoolean"))
		{
			sql += colName + " VARCHAR2(8)";
			if (!defValue.equals(""))
				sql += " default " + quoteLiteral(defValue);
			sql += ",\n\t";
		}
		else if (vtType.equals("VTImage"))
		{

			sql += colName + " VARCHAR2(255)";
			sql += ",\n\t";
		}
		else if (vtType.equals("VTDate"))
		{
			sql += colName + " DATE";
			sql += ",\n\t";
		}
		else if (vtType.equals("VTTime"))
		{

			sql += colName + " TIMESTAMP";
			sql += ",\n\t";
		}
		else if (vtType.equals("VTDateTime"))
		{
			sql += colName + " TIMESTAMP";
			sql += ",\n\t";
		}
		else if (vtType.equals("VTNote"))
		{
			sql += colName + " VARCHAR2(255)";
			sql += ",\n\t";
		}
		else if (vtType.equals("VTFilePath"))
		{
			sql += colName + " VARCHAR2(255)";
			sql += ",\n\t";
		}
		else if (vtType.equals("VTClob"))
		{
			sql += colName + " CLOB";
			sql += ",\n\t";
		}

		return sql;
	}

	private String quoteIdentifier(String name)
	{
		// Upper-cases the name and doubles any double quote inside it, so abc becomes "ABC".
		return "\"" + name.toUpperCase().replace("\"", "\"\"") + "\"";
	}

	private String quoteLiteral(String value)
	{
		// Doubles single quotes, so O'Neil becomes 'O''Neil'.
		return "'" + value.replace("'", "''") + "'";
	}

	private String numericLiteral(String value)
	{
		// Parses the default as a decimal and prints it without an exponent, so " 3.0E2 " becomes
		// 300; non-numeric text throws NumberFormatException.
		return new BigDecimal(value.trim()).toPlainString();
	}

	public String getOtherValueByType(String other, String type)
	{
		String[] otherArray = other.split(";");
		for (int i = 0; i < otherArray.length; i++)
		{
			String otherValue = otherArray[i];
			// The first segment containing the type text anywhere wins, and the result starts two
			// characters after its first "=", so "length = 100" yields "100"; no matching segment
			// returns null.
			if (otherValue.contains(type))
				return otherValue.substring(otherValue.indexOf("=") + 2, otherValue.length());
		}
		return null;
	}
}
