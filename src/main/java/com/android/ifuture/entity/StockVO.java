/*
 * Plain holder for one quote row, filled by HTTPResponseParser or read back by DatabaseHelper.
 * Prices and changes stay as the strings received, and rise alone decides red or green.
 * previousSellPrice is neither saved by DatabaseHelper nor filled by the parser.
 */
package com.android.ifuture.entity;

/**
 * 一条行情：卖价、涨跌、涨跌幅
 */
public class StockVO {

	private String stockId;
	private String name;
	private String sellPrice;
	private String margin;
	private String marginPercent;
	private boolean rise;
	private String bourseCode;
	/**
	 * When set, the home adapter compares it with sellPrice to highlight a change; null counts as
	 * unchanged.
	 */
	private String previousSellPrice;

	public String getStockId() {
		return stockId;
	}

	public void setStockId(String stockId) {
		this.stockId = stockId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	public String getMargin() {
		return margin;
	}

	public void setMargin(String margin) {
		this.margin = margin;
	}

	public String getMarginPercent() {
		return marginPercent;
	}

	public void setMarginPercent(String marginPercent) {
		this.marginPercent = marginPercent;
	}

	public boolean isRise() {
		return rise;
	}

	public void setRise(boolean rise) {
		this.rise = rise;
	}

	public String getBourseCode() {
		return bourseCode;
	}

	public void setBourseCode(String bourseCode) {
		this.bourseCode = bourseCode;
	}

	public String getPreviousSellPrice() {
		return previousSellPrice;
	}

	public void setPreviousSellPrice(String previousSellPrice) {
		this.previousSellPrice = previousSellPrice;
	}
}
