/*
 * Base of the SKU chain: returns the given list, or a new empty list for null.
 */
package com.lannera.workout.exercise.sku;

import java.util.ArrayList;
import java.util.List;

public class SkuListSource {
	public List<String> buildSkus(List<String> skus){
		if(skus == null){
			skus = new ArrayList<String>();
		}
		return skus;
	}
}
