/*
 * Appends "vc14_" SKU ids after the product list, using this class's own level, type and cycle
 * arrays.
 */
package com.lannera.workout.exercise.sku;

import android.text.TextUtils;

import com.lannera.workout.exercise.billing.BillingHelper2;

import java.util.List;

public class Vc14SkuList extends ProductSkuList{
	public static final String[] levels2 = new String[] {
		"A", "C", "E"
	};
	
	public static final String[] productTypes2 = new String[] {
		"a", "b", "c"
	};
	
	public static final String[] cycles2 = new String[] {
		"6month",
		"year",
		"month"
	};
	
	@Override
	public List<String> buildSkus(List<String> skus) {
		super.buildSkus(skus);
		
		for (String level : levels2) {
			for (String productType : productTypes2) {
				for (String cycle : cycles2) {
					String skuId = buildVc14Sku(productType, level, cycle);
					if(!TextUtils.isEmpty(skuId)){
						skus.add(skuId);
					}
				}
			}
		}
		
		return skus;
	}
	
	/**
	 * Level "A" accepts every cycle, while other levels accept only "year". That gives 9 ids for A
	 * and 3 each for C and E, 15 in all. The middle part of each id comes from
	 * BillingHelper2.mapLevelCode.
	 */
	public static String buildVc14Sku(String type, String level, String cycle){
		if("A".equals(level)){
			return "vc14_"+type+BillingHelper2.mapLevelCode(level)+"_vip_"+cycle;
		} else {
			if("year".equals(cycle)){
				return "vc14_"+type+BillingHelper2.mapLevelCode(level)+"_vip_"+cycle;
			}
			
			return null;
		}
	}
}
