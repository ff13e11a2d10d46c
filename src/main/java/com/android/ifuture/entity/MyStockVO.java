/*
 * Plain holder for one instrument: id, exchange code, display name and the account it belongs to.
 * account can only be set, which getMyStockList does when reading favourites back; the class has
 * no getter for it.
 */
package com.android.ifuture.entity;

/**
 * 自选或交易所的一个品种
 */
public class MyStockVO {

	private String stockId;
	private String bourseCode;
	private String stockName;
	private String account;

	public String getStockId() {
		return stockId;
	}

	public void setStockId(String stockId) {
		this.stockId = stockId;
	}

	public String getBourseCode() {
		return bourseCode;
	}

	public void setBourseCode(String bourseCode) {
		this.bourseCode = bourseCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
