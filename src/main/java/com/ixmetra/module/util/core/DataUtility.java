/*
 * Copies field values between a BaseData object and a flat list of values by reflection. The order
 * of the list follows the keys of the object's attribute-type maps. getObjectValues reads values
 * in the order of the update map, and setObjectValues writes a list back in the order of the
 * select map. Both gather fields from the whole class hierarchy with getFields and match map keys
 * to field names, ignoring case, through findField.
 */
package com.ixmetra.module.util.core;

import com.ixmetra.module.common.data.model.BaseData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.SortedMap;

public class DataUtility {

	public static List getObjectValues(BaseData data) {
		List paramValues = new ArrayList();
		SortedMap<String, Class> attributeType =data.getUpdateAttributeTypeMap();
		List<Field> fields = getFields(data);
		// The map is sorted, so its keys come in ascending string order and the value at each list
		// position lines up with that key order.
		for (Map.Entry<String, Class> field : attributeType.entrySet()) {
			try {
				Field fieldObject = findField(field.getKey(), fields);
				fieldObject.setAccessible(true);
				// Fields that hold collections or nested BaseData objects are skipped, so the
				// returned list can be shorter than the map.
				if (Collection.class.isAssignableFrom(fieldObject.getType()) || BaseData.class.isAssignableFrom(fieldObject.getType()))
					continue;
				paramValues.add(fieldObject.get(data));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return paramValues;
	}
	
	public static void setObjectValues(BaseData data, List params) {
		// An empty list leaves the object unchanged.
		if(params.isEmpty()||params.size()<1)
			return;
		SortedMap<String, Class> attributeType =data.getSelectAttributeTypeMap();
		int index=0;
		List<Field> fields = getFields(data);
		for (Map.Entry<String, Class> field : attributeType.entrySet()) {
			try {
				Field fieldObject = findField(field.getKey(), fields);
				// A value is written only when a matching field exists, the value is non-null and
				// its class fits the field type. The index still advances past skipped values, so
				// for keys {a,b,c} and params [1,null,3] only a and c are set.
				if(fieldObject!=null&&params.get(index)!=null&&fieldObject.getType().isAssignableFrom(params.get(index).getClass())) {
					fieldObject.setAccessible(true);
					System.out.println("Setting "+params.get(index)+" in "+ fieldObject.getName());
					fieldObject.set(data, params.get(index));
				}
				index+=1;
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	private static Field findField(String fieldName,List<Field> fields) {
		if(!fields.isEmpty()) {
			// The first match wins, and subclass fields come before inherited ones in the list, so
			// a subclass field shadows an inherited field of the same name.
			Optional<Field> fieldObject = fields.stream().filter(field -> field.getName().equalsIgnoreCase(fieldName)).findFirst();
			return fieldObject.orElse(null);
		}
		return null;
	}
	
	private static List<Field> getFields( BaseData data) {
		List<Field> fields = new ArrayList<Field>();
        Class clazz = data.getClass();

        // Walks from the runtime class up to, but not including, Object, and collects the declared
        // fields of every level, private ones included.
        while (clazz != Object.class) {
            fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
            clazz = clazz.getSuperclass();
        }
   return fields ;
	}
	
	
	
	
}
