/*
 * Finds the largest sample value in a list of PowerPoint or Energy objects, one method per type,
 * using the same linear scan.
 */
package com.yz.rc.device.util;

import com.yz.rc.device.activity.Energy;
import com.yz.rc.device.activity.PowerPoint;

import java.util.List;

public class GetListMax {
	public GetListMax() {
		
	}
	/**
	 * The scan starts from the first element rather than zero, so an all-negative list such as -3,
	 * -1 returns -1. Only an empty list yields 0, and a null list throws NullPointerException at
	 * size().
	 */
	public double CalculationMax(List<PowerPoint> sampleList) {
		double maxValue = 0;
	   int totalCount = sampleList.size();
	   if (totalCount >= 1) {
			   double max = sampleList.get(0).getpValue();
	           for (int i = 0; i < totalCount; i++) {
	               double temp = sampleList.get(i).getpValue();
	               if (temp > max) {
	                   max = temp;
	               }
	           }
	           maxValue = max;
	   }
	   return maxValue;
	   }
	/**
	 * Same scan over geteValue; for values 2, 7, 5 the result is 7.
	 */
	public double CalculationMaxEnergy(List<Energy> sampleList) {
		double maxValue = 0;
	   int totalCount = sampleList.size();
	   if (totalCount >= 1) {
			   double max = sampleList.get(0).geteValue();
	           for (int i = 0; i < totalCount; i++) {
	               double temp = sampleList.get(i).geteValue();
	               if (temp > max) {
	                   max = temp;
	               }
	           }

	           maxValue = max;
	   }
	   return maxValue;
	   }
	}
