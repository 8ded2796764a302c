/*
 * Collects edits to six box probabilities and, on commit, rescales them to total 100 and saves
 * them. oldValues holds the stored values and changedValues the edits since the last commit; an
 * edit, where present, wins over the stored value. After saving, init reloads the stored values
 * and clears the edits.
 */
package com.meltavex.meltavex2.ui;

import com.meltavex.meltavex2.persistence.db.BYDataManager;

public class BYProbabilityAdjuster {

	public static final int ADJUSTMETHOD_EQUAL_DISTRIBUTION = 0;
	
	private static final int MIN_VALUE = 1;
	private static final int MAX_VALUE = 100-(MIN_VALUE*5);
	/**
	 * Filled in box order from the key map, so index i is the settings key of box i+1.
	 */
	private static final String[] databaseKeys = new String[6];
	
	static {
		BYPowerConfigActivity.lmRandomBoxes.keySet().toArray(databaseKeys);
	}
	
	private Integer[] changedValues; 
	private Integer[] newValues;
	private Integer[] oldValues;
	private BYDataManager dataManager;
	
	public BYProbabilityAdjuster(BYDataManager dataManager) {
		this.dataManager = dataManager;
		init();
	}
	
	private void init() {
		oldValues = new Integer[6];
		for (int i = 0; i < 6; i++) {
			oldValues[i] = dataManager.getSettingsDAO().loadIntegerValue(databaseKeys[i]);
		}
		changedValues = new Integer[6];
		newValues = new Integer[6];
	}
	
	/**
	 * A key not in the map gives null, and unboxing it throws NullPointerException.
	 */
	public void changeProbability(String key, int probability) {
		int index = BYPowerConfigActivity.lmRandomBoxes.get(key) - 1;
		changedValues[index] = probability;
	}

	public int getCachedValue(String probKey) {
		Integer[] tmpNewValues = getNewValues();
		int key = BYPowerConfigActivity.lmRandomBoxes.get(probKey) - 1;
		return tmpNewValues[key];
	}
	
	public void commitChanges() {
		commitChanges(ADJUSTMETHOD_EQUAL_DISTRIBUTION);
	}
	
	/**
	 * Any method other than equal distribution returns without saving and keeps the pending edits.
	 */
	public void commitChanges(int adjustMethod) {
		switch(adjustMethod) {
		case ADJUSTMETHOD_EQUAL_DISTRIBUTION:
			distributeEqually();
			break;
		default:
			return;
		}
		for(int i=0;i<newValues.length;i++) {
			if(newValues[i] != null)dataManager.getSettingsDAO().saveValue(newValues[i], databaseKeys[i]);
		}
		init();
	}
	
	// Scales the values so that they sum up to 100, each staying between MIN_VALUE and 100-MIN_VALUE*5
	private void distributeEqually() {
		newValues = getNewValues();
		int sum = sumOfArray(newValues);
		if(sum == 100) {
			return;
		}
		// Example: six values of 50 sum to 300, so f is about 0.333 and each value becomes 16, for
		// a sum of 96. The remaining 4 are added one at a time from the first, giving 17, 17, 17,
		// 17, 16, 16.
		float f = 100.0f / sum;
		int distributedSum = 0;
		for(int i=0;i<oldValues.length;i++) {
			int value = (int)(newValues[i] * f);
			value = (value >= MIN_VALUE) ? value : MIN_VALUE;
			newValues[i] = value;
			distributedSum +=value ;
		}
		int rest = 100 - distributedSum;
		// Each pass takes one from every value above MIN_VALUE, starting with the first, until the
		// total reaches 100.
		while(rest < 0) {
			for(int i=0; i<newValues.length && rest != 0; i++) {
				if(newValues[i] > MIN_VALUE) {
					newValues[i]--;rest++;
				}
			}
		}
		while(rest > 0) {
			for(int i=0; i<newValues.length && rest != 0; i++) {
				if(newValues[i] < 100-MIN_VALUE*5) {
					newValues[i]++;rest--;
				}
			}
		}
	}
	
	private Integer[] getNewValues() {
		Integer[] tmpNewValues = new Integer[6];
		for(int i=0; i<6; i++) {
			tmpNewValues[i] = ((changedValues[i] != null) ? changedValues[i] : oldValues[i]);
		}
		return tmpNewValues;
	}
	
	private int sumOfArray(Integer[] array) {
		int sum = 0;
		for(int i=0;i<array.length;i++) {
			sum+=array[i];
		}
		return sum;
	}
}
