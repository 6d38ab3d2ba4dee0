/*
 * Base Store that turns SQL templates with #name# placeholders into literal SQL, and maps cursor
 * rows to simple values or string maps. bindSql fills placeholders from a single value, a Map, or
 * a POJO; for a POJO, getBindingSpecs finds its persistent getters and caches them per class name
 * in a shared static map. formatBatches groups a parameter list into SqlChunk batches, binding
 * each parameter by the same rules. The query and update methods here return fixed defaults and do
 * no database work.
 */
package com.melsabex.assistant.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.ixrotor.util.DebugLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseStore implements Store {

	/**
	 * 单值类型使用的占位字段名称
	 */
	protected static String valueKey = "value";
	/**
	 * 单值类型默认的占位符
	 */
	protected static String valuePlaceholder = "#"+valueKey+"#";
	/**
	 * 占位字符串分隔符，占位符始终成对出现，可用于从List<?>,Map<?>,或者POJO从提取数据填充查询字符串。
	 */
	protected static String placeholderDelimiter = "#";
	/**
	 * 对象属性集合缓存
	 */
	protected static Map<String,List<String>> fieldCache = new HashMap<String,List<String>>();
	
	/**
	 * 转义单引号
	 */
	public static String escape(String param) {
		// Doubles every single quote so the value can sit inside a '...' SQL literal, e.g. O'Neil
		// becomes O''Neil; null becomes an empty string.
		String temp = "";
		if (param == null) {
			temp = "";
		} else {
			temp = param.replace("\'", "\'\'");
		}
		return temp;
	}
	
	/**
	 * 功能<br>
	 * 用于匹配POJO的对象属性
	 * @param type 对象类型
	 * @param field 属性名
	 * @return 属性，未找到时为null
	 */
	protected static Field findField(Class<?> type,String field){
		Field ret = null;
		if(type != null){
			try {
				// getDeclaredField sees only this class's own fields; on failure the trace is
				// logged and the search moves to the superclass, ending with null once type
				// becomes null.
				ret = type.getDeclaredField(field);
			} catch (Exception e) {
				DebugLog.printStackTrace(e);
				ret = findField(type.getSuperclass(), field);
			}
		}
		return ret;
	}
	
	/**
	 * 功能<br>
	 * 用于获取对象类型的属性与getXX()方法
	 * @param type 对象类型
	 * @return 属性与getXX()方法匹配
	 */
	public static List<String> getBindingSpecs(Class<?> type){
		List<String> ret = null;
		if(fieldCache.containsKey(type.getName())){
			ret = fieldCache.get(type.getName());
		}else{
			ret = new ArrayList<String>();
			// getMethods lists public methods, inherited ones included.
			Method[] arrMethod = type.getMethods();
			for (int i = 0; i < arrMethod.length; i++) {
				String name = arrMethod[i].getName();
				if (name.length() > 3) {
					if (name.subSequence(0, 3).equals("get") && !name.equals("getClass")) {
						// getUserName yields the property userName by lowering the letter after
						// "get"; a bare "get" is skipped by the length check.
						String prop = name.substring(3, 4).toLowerCase(Locale.getDefault()) + name.substring(4);
						Field field = findField(type,prop);
						if(field != null){
							field.setAccessible(true);
							Persistent persistent = field.getAnnotation(Persistent.class);
							// Only getters backed by a field annotated @Persistent with enabled
							// true produce a spec.
							if(persistent != null){
								if(persistent.enabled()){
									ColumnAlias alias = field.getAnnotation(ColumnAlias.class);
									if(alias != null){
										// Spec format is property;getter, or
										// property;getter;alias, e.g.
										// userName;getUserName;user_name; bindSql and
										// formatBatches split it on ';'.
										ret.add(prop+";"+name+";"+alias.alias());
									}else{
										ret.add(prop+";"+name);
									}
								}
							}
						}
					}
				}
			}
			// The list is cached even when empty, so classes without persistent fields are not
			// rescanned.
			fieldCache.put(type.getName(), ret);
		}
		
		return ret;
	}
	
	/**
	 * 功能<br>
	 * 用于判断对象类型是否基本类型
	 * @param type 对象类型
	 * @return 是否基本类型
	 */
	protected boolean isSimpleType(Class<?> type){
		boolean ret = false;
		// Only the boxed Integer, String, Double, Long and Float classes count; Boolean and
		// primitive classes such as int.class do not.
		if(type == Integer.class || type == String.class ||
				type == Double.class || type == Long.class ||
				type == Float.class){
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 功能<br>
	 * 用于读取游标中单值类型的数据
	 * @param type 从游标中获取的数据类型
	 * @param cursor 游标
	 * @param indexes 数据列索引
	 * @return 数据列表
	 */
	protected List<Object> readColumns(Class<?> type, Cursor cursor,int[] indexes) {
		List<Object> ret = new ArrayList<Object>();
		// Rows are flattened: each row adds one value per index, in index order, so 2 rows with
		// indexes {0,1} yield r0c0, r0c1, r1c0, r1c1. A non-simple type gives an empty list and
		// leaves the cursor unread and open.
		if(isSimpleType(type)){
			while (cursor.moveToNext()) {
				for (int i = 0; i < indexes.length; i++) {
					if (type == Integer.class) {
						ret.add(cursor.getInt(indexes[i]));
					} else if (type == String.class) {
						ret.add(cursor.getString(indexes[i]));
					} else if (type == Double.class) {
						ret.add(cursor.getDouble(indexes[i]));
					} else if (type == Long.class) {
						ret.add(cursor.getLong(indexes[i]));
					} else if (type == Float.class) {
						ret.add(cursor.getFloat(indexes[i]));
					} 
				}
			}
			
			// The cursor is consumed and closed here, so the caller cannot reuse it.
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return ret;
	}
	
	/**
	 * 功能<br>
	 * 用于将游标中的每行数据映射为Map
	 * @param type 从游标中获取的数据类型
	 * @param cursor 游标
	 * @param indexes 数据列索引
	 * @return 数据列表
	 */
	@SuppressWarnings("unchecked")
	protected List<Object> readMaps(Class<?> type, Cursor cursor,int[] indexes) {
		List<Object> ret = new ArrayList<Object>();
		// Each row becomes a new map from column name to string value, so a column listed twice
		// keeps one entry. Any type other than Map.class gives an empty list and leaves the cursor
		// open.
		if(type == Map.class){
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for(int i = 0;i < indexes.length;i++){
					String name = cursor.getColumnName(indexes[i]);
					map.put(name, cursor.getString(indexes[i]));
				}
				ret.add(map);
			}
			
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		
		return ret;
	}

	/**
	 * The operations from here to batchUpdate return false, null or 0 in this class and touch no
	 * database.
	 */
	public boolean isOpen() {
		return false;
	}

	public boolean isCacheable() {
		return false;
	}

	public boolean isValid() {
		return false;
	}
	
	public boolean needsUpgrade() {
		return false;
	}
	
	public boolean onUpgrade(SQLiteDatabase obsoleteDb,SQLiteDatabase upgradeDb) {
		return false;
	}

	public Object find(String sql, Object param) throws DbException {
		return null;
	}

	public List<?> findAll(String sql, Object param) throws DbException {
		return null;
	}

	public List<?> findPage(String sql, Object param, int page)
			throws DbException {
		return null;
	}

	public int update(String sql, Object param) throws DbException {
		return 0;
	}

	public int delete(String sql) throws DbException {
		return 0;
	}
	
	public int batchUpdate(String sql, List<?> dataset) throws DbException {
		return 0;
	}
	
	public String bindSql(String sql, String placeholder, Object bindValue) {
		// A null bindValue returns sql unchanged. Scalars, including Character, Boolean and
		// Charset, are escaped, quoted and substituted for every match of placeholder, which
		// defaults to #value# and is read as a regular expression.
		if(bindValue != null){
			String ret = new String(sql);
			if(bindValue instanceof String || bindValue instanceof Integer || bindValue instanceof Double
					|| bindValue instanceof Long || bindValue instanceof Charset || bindValue instanceof Float
					|| bindValue instanceof Character || bindValue instanceof Boolean){
				//替换占位符，注意占位字符串分隔符号和占位符
				String val = escape(String.valueOf(bindValue));
				// e.g. "name=#value#" with O'Neil becomes name='O''Neil'.
				ret = ret.replaceAll((placeholder == null ? valuePlaceholder : placeholder), Matcher.quoteReplacement("'" + val + "'"));
			}else if(bindValue instanceof Map){
				Map<?,?> kv = (Map<?,?>)bindValue;
				//一次替换全部占位符，已填入的值不再被替换
				Matcher keys = Pattern.compile(placeholderDelimiter+"(\\w+)"+placeholderDelimiter).matcher(ret);
				StringBuffer bound = new StringBuffer();
				while(keys.find()){
					String key = keys.group();
					Object val = kv.get(keys.group(1));
					keys.appendReplacement(bound, Matcher.quoteReplacement(bindSql(key,key, val)));
				}
				ret = keys.appendTail(bound).toString();
			}else{
				// Other objects are read through their persistent getters: byte arrays are decoded
				// with the default charset and null becomes an empty string, bound as ''. Values
				// are keyed by alias or field name and then bound as a Map; a failing getter is
				// logged and stops the loop, leaving later fields unbound.
				List<String> vars = getBindingSpecs(bindValue.getClass());
				Map<String,Object> values = new HashMap<String,Object>();
				for(int i=0;i<vars.size();i++){
					try{
						String[] pair = vars.get(i).split(";");
						String field = pair[0];
						String getter = pair[1];
						String alias = pair.length==3 ? pair[2] : field;
						Method method = bindValue.getClass().getMethod(getter);
						Object o = method.invoke(bindValue);
						String value = "";
						if(o != null){
							if(o.getClass().equals(byte[].class)){
								value = new String((byte[])o);
							}else{
								value = String.valueOf(o);
							}
						}
						values.put(alias, value);
					}catch(Exception e){
						DebugLog.printStackTrace(e);
						break;
					}
				}
				ret = bindSql(ret, null, values);
			}
			sql = ret;
		}
		return sql;
	}
	
	public List<SqlChunk> formatBatches(String batchSql,String sqlDelimiter,List<?> params) {
		List<SqlChunk> ret = new ArrayList<SqlChunk>();
		// Null params or an empty batchSql yields an empty list.
		if (params == null || TextUtils.isEmpty(batchSql))
			return ret;

		// Every parameter is bound into the same text against #value0#, giving one chunk whose
		// count stays 0. The first scalar replaces all #value0# matches, so later scalars find
		// nothing; Map and POJO parameters fill their own #name# tokens.
		if (TextUtils.isEmpty(sqlDelimiter)) {
			for (Object o : params) {
				batchSql = bindSql(batchSql,placeholderDelimiter+valueKey+"0"+placeholderDelimiter,o);
			}
			SqlChunk sqlChunk = new SqlChunk();
			sqlChunk.sql = batchSql;
			ret.add(sqlChunk);
		}else{
			int kid = 0;
			
			StringBuilder sqlBuilder = new StringBuilder();
			// The delimiter is a regular expression and must yield exactly four parts: SQL for a
			// chunk's first parameter, a template for each later one, a suffix for every chunk,
			// and the chunk size. Any other count logs an error and returns no chunks; a
			// non-numeric size throws NumberFormatException.
			String[] parts = batchSql.split(sqlDelimiter);
			if(parts!=null && parts.length == 4){
				
				String originalSql = new String(parts[0].trim());
				String sqlTemplate = new String(parts[1].trim());
				String preSql = new String(parts[2].trim());
				int pageCount = Integer.valueOf(parts[3].trim());

				Iterator<?> iter = params.iterator();
				String startSql = originalSql;
				while (iter.hasNext()) {
					Object o = iter.next();
					// Scalars replace #value<kid>#, where kid is the position within the current
					// chunk: the first fills #value0# in the first-row SQL, the second #value1# in
					// the template. The bound text is appended, but startSql is not changed.
					if(o instanceof String || o instanceof Integer || o instanceof Double
							|| o instanceof Long || o instanceof Charset || o instanceof Float
							|| o instanceof Character || o instanceof Boolean){
						String val = escape(String.valueOf(o));
						//替换占位符，注意占位字符串分隔符号和占位符
						sqlBuilder.append(startSql.replaceAll(placeholderDelimiter+valueKey+kid+placeholderDelimiter, Matcher.quoteReplacement("'"+val + "'")));
					}else if(o instanceof Map){
						startSql = bindSql(startSql, null, o);
						sqlBuilder.append(startSql);
					}else{
						// A null element reaches o.getClass() here and throws
						// NullPointerException.
						String value = "";
						List<String> vars = getBindingSpecs(o.getClass());
						Map<String,Object> values = new HashMap<String,Object>();
						for(int i=0;i<vars.size();i++){
							try{
								String[] attr = vars.get(i).split(";");
								String field = attr[0];
								String getter = attr[1];
								String alias = attr.length==3 ? attr[2] : field;
								Method method = o.getClass().getMethod(getter);
								Object obj = method.invoke(o);
								value = "";
								if(obj != null){
									if(obj.getClass()==byte.class || obj.getClass().equals(byte[].class)){
										value = new String((byte[])obj);
									}else{
										value = String.valueOf(obj);
									}
								}
								values.put(alias, value);
							}catch(Exception e){
								DebugLog.printStackTrace(e);
								break;
							}
						}
						startSql = bindSql(startSql, null, values);
						sqlBuilder.append(startSql);
					}
					
					kid++;
					// e.g. pageCount 2 with three params gives chunk one (first-row SQL, template,
					// suffix; count 2) and chunk two (first-row SQL, suffix; count 1). A pageCount
					// of 0 or less closes a chunk after every parameter.
					if(kid>=pageCount){
						SqlChunk sqlChunk = new SqlChunk();
						sqlChunk.count = kid;
						sqlChunk.sql = sqlBuilder.toString()+preSql;

						ret.add(sqlChunk);
						//重置
						kid = 0;
						sqlBuilder.delete(0, sqlBuilder.length());
						// The next chunk starts again from the first-row SQL.
						startSql = originalSql;
					}else{
						startSql = sqlTemplate;
					}
					
				}
				
				// Flushes a partly filled last chunk; kid is 0 when the parameters divided evenly,
				// so no empty chunk is added.
				if(kid<pageCount && kid>0){
					SqlChunk sqlChunk = new SqlChunk();
					sqlChunk.count = kid;
					sqlChunk.sql = sqlBuilder.toString()+preSql;
					ret.add(sqlChunk);
					//重置
					sqlBuilder.delete(0, sqlBuilder.length());
				}
			}
			else
			{
				DebugLog.logErrorWithTag(LogTag.TAG, "sql format not right-->"+batchSql);
			}
		}

		return ret;
	}

}
