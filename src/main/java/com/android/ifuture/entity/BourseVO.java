/*
 * Holds one exchange's code and name plus its product list. stockList starts empty and has no
 * setter, so the parser fills it by adding to the list returned from getStockList.
 */
package com.android.ifuture.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易所及其品种
 */
public class BourseVO {

	private String bourseCode;
	private String bourseName;
	private List<MyStockVO> stockList = new ArrayList<MyStockVO>();

	public String getBourseCode() {
		return bourseCode;
	}

	public void setBourseCode(String bourseCode) {
		this.bourseCode = bourseCode;
	}

	public String getBourseName() {
		return bourseName;
	}

	public void setBourseName(String bourseName) {
		this.bourseName = bourseName;
	}

	public List<MyStockVO> getStockList() {
		return stockList;
	}
}
