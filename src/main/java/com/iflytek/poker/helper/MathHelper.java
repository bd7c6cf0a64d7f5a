/*
 * List set operations over card values, each a linear scan with List.contains; results keep the
 * iteration order of their input unless they are sorted at the end.
 */
package com.iflytek.poker.helper;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MathHelper {

	/**
	 * Intersection in src_2's order with duplicates removed, e.g. [5,3,3] and [3,5,7] gives [3,5].
	 */
	public static <T> List<T> math_Jiao(List<T> src_1,List<T> src_2){
		List<T> result = new ArrayList<T>();
		for(T value:src_2){
			if(src_1.contains(value) && !result.contains(value)){
				result.add(value);
			}
		}
		return result;
	}
	
	public static List<Byte> math_Bu(List<Byte> src_1,List<Byte> src_2){
		List<Byte> result = new ArrayList<Byte>();
		for(Byte value:src_1){
			if(!src_2.contains(value)){
				result.add(value);
			}
		}
		return result;
	}
	
	public static void math_Sub(List<Byte> src_1,List<Byte> src_2){
		for(Byte value:src_2){
			// Value is a Byte, so this calls remove(Object) and deletes one matching occurrence
			// rather than an index: [3,3,5] minus [3] leaves [3,5].
			src_1.remove(value);
		}
	}
	
	public static List<Byte> math_Macro_Bin(JSONArray data){
		List<Byte> result = new ArrayList<Byte>();
		for(Object obj:data){
			List<Byte> value = (List<Byte>)obj;
			math_Bin(result,value);
		}
		Collections.sort(result);
		return result;
	}
	
	/**
	 * Values seen more than once across all lists, sorted; [[1,2],[2,3],[3]] gives [2,3].
	 */
	public static List<Byte> math_Macro_Jiao(JSONArray data){
		List<Byte> result = new ArrayList<Byte>();
		List<Byte> all = new ArrayList<Byte>();
		for(Object obj:data){
			List<Byte> pokers = (List<Byte>)obj;
			for(Byte b:pokers){
				if(all.contains(b)){
					if(!result.contains(b))
						result.add(b);
				}else{
					all.add(b);
				}
			}
		}
		Collections.sort(result);
		return result;
	}
	
	private static void math_Bin(List<Byte> left,List<Byte> right){
		for(Byte value:right){
			if(!left.contains(value)){
				left.add(value);
			}
		}
	}
	
}
