/*
 * Adds the one-month and three-month VIP SKU ids after whatever the parent put in the list.
 */
package com.lannera.workout.exercise.sku;

import java.util.List;

public class MonthlySkuList extends SkuListSource{
	@Override
	public List<String> buildSkus(List<String> skus) {
		super.buildSkus(skus);
		
		skus.add("vip._1month");
		skus.add("vip._3month");
		
		return skus;
	}
}
