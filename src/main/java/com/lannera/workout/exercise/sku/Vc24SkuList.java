/*
 * Appends the last block of SKU ids after the vc18 list, for types "a" and "b" over five cycles.
 * buildVc24Sku decides which combinations exist and which prefix each one gets.
 */
package com.lannera.workout.exercise.sku;

import android.text.TextUtils;

import com.lannera.workout.exercise.billing.BillingHelper2;

import java.util.List;

public class Vc24SkuList extends Vc18SkuList{
	public static final String[] productTypes4 = new String[] {
		"a", 
		"b"
	};
	
	public static final String[] cycles4 = new String[] {
		"lifelong",
		"year",
		"6month",
		"month",
		"week"
	};
	
	public static final String[] levels4 = new String[] {
		"A", "C", "E"
	};
	
	@Override
	public List<String> buildSkus(List<String> skus) {
		super.buildSkus(skus);

		for (String level : levels4) {
			for (String productType : productTypes4) {
				for (String cycle : cycles4) {
					String skuId = buildVc24Sku(productType, level, cycle);
					if(!TextUtils.isEmpty(skuId)){
						skus.add(skuId);
					}
				}
			}
		}
		
		return skus;
	}
	
	public static String buildVc24Sku(String type, String level, String cycle){
		
		String strSku = null;
		
		if("A".equals(level)){
			// At level "A", every pairing is kept except "a" with "6month" and "b" with "year",
			// leaving 8 of 10. This empty branch leaves strSku null for those two pairings.
			if(("a".equals(type) && "6month".equals(cycle)) || ("b".equals(type) && "year".equals(cycle))){
				
			} else {
				// At level "A", type "t" gets the "vc18_" prefix and all other types get "vc24_".
				if("t".equals(type)){
					strSku = "vc18_"+type+BillingHelper2.mapLevelCode(level)+"_vip_"+cycle;
				} else {
					strSku = "vc24_"+type+BillingHelper2.mapLevelCode(level)+"_vip_"+cycle;
				}
			}
			
		} else {
			// Other levels keep only "a" with "year" and "b" with "6month". C and E add 2 ids
			// each, which with level A's 8 makes 12 in total.
			if("a".equals(type) && "year".equals(cycle)){
				if("t".equals(type)){
					strSku = "vc18_"+type+BillingHelper2.mapLevelCode(level)+"_vip_"+cycle;
				} else {
					strSku = "vc24_"+type+BillingHelper2.mapLevelCode(level)+"_vip_"+cycle;
				}
			}
			
			if("b".equals(type) && "6month".equals(cycle)){
				if("t".equals(type)){
					strSku = "vc18_"+type+BillingHelper2.mapLevelCode(level)+"_vip_"+cycle;
				} else {
					strSku = "vc24_"+type+BillingHelper2.mapLevelCode(level)+"_vip_"+cycle;
				}
			}
		}
		
		return strSku;
	}
}
