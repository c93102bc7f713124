/*
 * Extends the monthly list with product SKU ids built from each level, product type and cycle
 * combination, in level, then type, then cycle order.
 */
package com.lannera.workout.exercise.sku;

import android.text.TextUtils;

import java.util.List;

public class ProductSkuList extends MonthlySkuList{
	public static final String[] productTypes = new String[] {
		"a", "b", "c", "d", "e"
	};
	
	public static final String[] levels = new String[] {
		"A" , "B" , "C"
	};
	
	public static final String[] cycles = new String[] {
		"lifelong" , "year" , "month"
	};
	
	@Override
	public List<String> buildSkus(List<String> skus) {
		super.buildSkus(skus);
		
		for (String level : levels) {
			for (String productType : productTypes) {
				for (String cycle : cycles) {
					String skuId = buildProductSku(productType, level, cycle);
					if(!TextUtils.isEmpty(skuId)){
						skus.add(skuId);
					}
				}
			}
		}
		
		return skus;
	}
	
	/**
	 * Only type "a" with cycle "year" is excluded. Otherwise type, level digit, "_vip_" and cycle
	 * are joined, so ("b", "B", "month") gives "b2_vip_month". Across the three arrays this yields
	 * 45 minus 3, or 42 ids.
	 */
	public static String buildProductSku(String type, String level, String cycle){
		if("a".equals(type) && "year".equals(cycle)){
			return null;
		} else {
			return type+toLevelDigit(level)+"_vip_"+cycle;
		}
	}
	
	public static String toLevelDigit(String level){
		String strLevel = "";
		
		if(level == null){
			return strLevel;
		}
		
		if("A".equals(level)){
			strLevel = "1";
		} else if("B".equals(level)){
			strLevel = "2";
		} else if("C".equals(level)){
			strLevel = "3";
		} else if("D".equals(level)){
			strLevel = "4";
		}
		
		return strLevel;
	}
}
