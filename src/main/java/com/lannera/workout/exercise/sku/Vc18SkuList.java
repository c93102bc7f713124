/*
 * Appends "vc18_" SKU ids after the vc14 list, adding type "t" and the "lifelong" and "week"
 * cycles.
 */
package com.lannera.workout.exercise.sku;

import android.text.TextUtils;

import com.lannera.workout.exercise.billing.BillingHelper2;

import java.util.List;

public class Vc18SkuList extends Vc14SkuList{
	public static final String[] levels3 = new String[] {
		"A", "C", "E"
	};
	
	public static final String[] productTypes3 = new String[] {
		"a",  "b", "c", "t"
	};
	
	public static final String[] cycles3 = new String[] {
		"lifelong",
		"6month",
		"month",
		"week"
	};
	
	@Override
	public List<String> buildSkus(List<String> skus) {
		super.buildSkus(skus);
		
		for (String level : levels3) {
			for (String productType : productTypes3) {
				for (String cycle : cycles3) {
					String skuId = buildVc18Sku(productType, level, cycle);
					if(!TextUtils.isEmpty(skuId)){
						skus.add(skuId);
					}
				}
			}
		}
		
		return skus;
	}
	
	/**
	 * Level "A" keeps all four cycles for each of the four types, giving 16 ids. "C" and "E" keep
	 * only "6month", 4 ids each, for 24 in total.
	 */
	public static String buildVc18Sku(String type, String level, String cycle){
		if("A".equals(level)){
			return "vc18_"+type+BillingHelper2.mapLevelCode(level)+"_vip_"+cycle;
		} else {
			if("6month".equals(cycle)){
				return "vc18_"+type+BillingHelper2.mapLevelCode(level)+"_vip_"+cycle;
			}
			
			return null;
		}
	}
}
