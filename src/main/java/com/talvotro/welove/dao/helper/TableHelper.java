/*
 * Builds SQLite schema scripts and row values for model classes by reflection. initTables reads a
 * class's fields and annotations and fills two maps: one from table name to CREATE TABLE script,
 * one from index key to CREATE INDEX script. Callers read the maps through the getters afterwards.
 * getValues turns an object's reflected properties into ContentValues.
 */
package com.talvotro.welove.dao.helper;

import android.content.ContentValues;
import android.util.Log;

import com.talvotro.welove.model.Ignore;
import com.talvotro.welove.model.Index;
import com.talvotro.welove.model.PrimaryKey;
import com.talvotro.welove.model.UniqIndex;
import com.talvotro.welove.network.IntrospectionUtils;
import com.talvotro.welove.tools.log.WeloveLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableHelper {
	/**
	 * Maps a table name to its CREATE TABLE script; it is null until initTables runs.
	 */
	private Map<String, String> tableAndSql;
	private Map<String, String> tableIndex;


	public Map<String, String> getTableAndSql() {
		return tableAndSql;
	}

	public Map<String, String> getTableIndex() {
		return tableIndex;
	}

	/**
	 * Only String, Integer, Long and Double values (the column types initTables makes) are copied
	 * into the ContentValues; other types and null are dropped silently. Returns null when
	 * reflection fails.
	 */
	public static ContentValues getValues(Object object) {
		Map<String, Object> value = null;
		try {
			value = IntrospectionUtils.getParamMap4SQLight(object);
			ContentValues values = new ContentValues();
			for(Map.Entry<String, Object> entry: value.entrySet()){
				if(entry.getValue() instanceof String){
					values.put(entry.getKey(), (String) entry.getValue());
				}else if(entry.getValue() instanceof Integer){
					values.put(entry.getKey(), (Integer) entry.getValue());
				}else if(entry.getValue() instanceof Long){
					values.put(entry.getKey(), (Long) entry.getValue());
				}else if(entry.getValue() instanceof Double){
					values.put(entry.getKey(), (Double) entry.getValue());
				}
			}
			return values;
		} catch (InvocationTargetException e) {
			WeloveLog.e("", e);
		} catch (IllegalAccessException e) {
			WeloveLog.e("", e);
		}
		return null;

	}

	public void initTables(Class tableClass) {

		// Both maps are replaced on every call, so they hold only the scripts of the class passed
		// last.
		tableIndex = new HashMap<>();
		tableAndSql = new HashMap<>();

		// 解析结构
		String tableName = IntrospectionUtils.formatVariable2JsonStyle( tableClass.getSimpleName());
		List<Field> fields = IntrospectionUtils.getFields(tableClass);
		if(tableClass.isAnnotationPresent(UniqIndex.class)){
			UniqIndex uniqIndex = (UniqIndex) tableClass.getAnnotation(UniqIndex.class);
			String columnName = uniqIndex.value();
			// The index name strips whitespace and turns commas into underscores, while the column
			// list is used as written. For example, value "a, b" gives key a_b and "CREATE UNIQUE
			// INDEX IF NOT EXISTS index_a_b ON t (a, b)".
			String uniqIndexName = uniqIndex.value().replaceAll("\\s+","").replaceAll(",", "_");
			tableIndex.put(uniqIndexName, "CREATE UNIQUE INDEX IF NOT EXISTS "+"index_"+uniqIndexName+" ON "+tableName+" ("+columnName+")");
		}
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");

		for (Field field : fields) {
			// serialVersionUID, matched in any case, and @Ignore fields get no column.
			if(field.getName().equalsIgnoreCase("serialVersionUID") || field.isAnnotationPresent(Ignore.class))
				continue;
			String columnName = IntrospectionUtils.formatVariable2JsonStyle(field.getName());
			sb.append(" ").append(columnName);
			if(field.isAnnotationPresent(Index.class)){
				// The map key carries the table name, but the index name is only index_ plus the
				// column.
				tableIndex.put(tableName+"_"+columnName, "CREATE INDEX IF NOT EXISTS "+"index_"+columnName+" ON "+tableName+" ("+columnName+")");
			}
			// 属性的类型，转换为数据库类型
			String type = field.getType().getSimpleName();
			// Each mapped type appends its SQL type and a trailing comma; any other type is only
			// logged.
			if ("String".equals(type)) {
				sb.append(" TEXT,");

			} else if ("int".equals(type) || "Integer".equals(type)) {
				sb.append(" INT,");

			} else if ("long".equalsIgnoreCase(type) || "Long".equalsIgnoreCase(type)) {
				sb.append(" NUM,");

			} else if ("double".equalsIgnoreCase(type) || "Double".equalsIgnoreCase(type)) {
				sb.append(" NUM,");

			} else {
				System.out.println("not supper type" + type);
				Log.d("JSON2BeanUtils:", "JSON2BeanUtils#not supper type" + type);
			}

			// The primary key replaces the comma just appended, so " b INT," becomes " b INT
			// PRIMARY KEY ASC,".
			if (field.isAnnotationPresent(PrimaryKey.class)) {
				// 设置主键（普通方式）
				sb.deleteCharAt(sb.length() - 1);
				sb.append(" PRIMARY KEY ASC,");
			}

		}
		// 除去最后一个逗号（因为没有办法判断哪个是最后一个属性）
		sb.deleteCharAt(sb.length() - 1);
		// 结构结束
		sb.append(");");
		// 输出创建表的脚本
		Log.d("*************", sb.toString());
		// Take a String field mapped to column a and a @PrimaryKey int field mapped to b, in table
		// t. The builder grows to "CREATE TABLE IF NOT EXISTS t ( a TEXT, b INT PRIMARY KEY ASC,".
		// The final comma is cut and ");" added, giving "CREATE TABLE IF NOT EXISTS t ( a TEXT, b
		// INT PRIMARY KEY ASC);".
		tableAndSql.put(tableName, sb.toString());
	}
}
