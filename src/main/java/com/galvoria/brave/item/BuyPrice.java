/*
 * Holds one purchase price: credit, gold coin and crystal amounts, a count, an amount, a
 * description and a required Item. The five label strings are loaded from app resources through
 * LoongActivity.instance whenever an object is created, so that instance must already exist.
 */
package com.galvoria.brave.item;

import bgn.gogohero1004.dl.R;

import com.galvoria.brave.LoongActivity;

public final class BuyPrice {

	public int credit;

	public int goldCoin;

	public int crystal;

	public int count;

	public int amount;

	public String description;

	public Item condition;

	private final String creditLabel = LoongActivity.instance.getString(R.string.BuyPrice_credit);

	private final String goldCoinLabel = LoongActivity.instance.getString(R.string.BuyPrice_goldCoin);

	private final String crystalLabel = LoongActivity.instance.getString(R.string.BuyPrice_crystal);

	private final String tokenLabel = LoongActivity.instance.getString(R.string.BuyPrice_token);

	private final String pointLabel = LoongActivity.instance.getString(R.string.General_point);
}
