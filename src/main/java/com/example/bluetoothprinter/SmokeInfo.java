/*
 * Holds one product record as plain fields with getters and setters. There is no validation and no
 * conversion: prices and codes stay text exactly as set.
 */
package com.example.bluetoothprinter;

import java.io.Serializable;

/**
 * One product of the price-label database: box and carton (条) code, price and unit, with the
 * name, spellings and details printed on the label, and how many labels were printed.
 */
public class SmokeInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets serialized instances stay readable across builds as long as
	 * the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every String field starts null until its setter runs; callers reading a record must allow
	 * for missing values.
	 */
	private String index;
	private String code;
	private String price;
	private String name;
	private String spell;
	private String pinyin;
	private String madeaddress;
	private String specification;
	private String unit;
	private String type;
	private String jiaoyou;
	private String tiaocode;
	private String tiaoprice;
	private String tiaounit;
	/**
	 * The only numeric field; it starts at 0 and is changed only through setPrinterTotal.
	 */
	private int printerTotal;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getMadeaddress() {
		return madeaddress;
	}

	public void setMadeaddress(String madeaddress) {
		this.madeaddress = madeaddress;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Lower-case accessor names such as gettype and gettiaocode don't follow the getX pattern, so
	 * callers must use them exactly as spelled.
	 */
	public String gettype() {
		return type;
	}

	public void settype(String type) {
		this.type = type;
	}

	public String getjiaoyou() {
		return jiaoyou;
	}

	public void setjiaoyou(String jiaoyou) {
		this.jiaoyou = jiaoyou;
	}

	public String gettiaocode() {
		return tiaocode;
	}

	public void settiaocode(String tiaocode) {
		this.tiaocode = tiaocode;
	}

	public String gettiaoprice() {
		return tiaoprice;
	}

	public void settiaoprice(String tiaoprice) {
		this.tiaoprice = tiaoprice;
	}

	public String gettiaounit() {
		return tiaounit;
	}

	public void settiaounit(String tiaounit) {
		this.tiaounit = tiaounit;
	}

	public int getPrinterTotal() {
		return printerTotal;
	}

	public void setPrinterTotal(int printerTotal) {
		this.printerTotal = printerTotal;
	}
}
