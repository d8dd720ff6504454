/*
 * String codes that tell the four cow categories apart; every code shares the "028" prefix.
 */
package com.velvanor.app.base.constant;

public interface  CowType {

	/** 泌乳牛*/
	public static final String MILK_COW = "028001";
	
	/** 干奶牛*/
	public static final String DRY_COW = "028002";
	
	/** 后备牛*/
	public static final String REPLACEMENT_COW = "028003";
	
	/** 公牛*/
	public static final String BULL = "028004";
}
