/*
 * Holds a mutable snapshot of one tree's state: growth counters, stage, needs, gold, decoration
 * ids and fertilizer times. The snapshot is filled from the server's tree-info response by
 * buildFromApiResponse. That factory copies most fields through their setters and flattens the
 * decoration list into a comma-separated id string. completeToday, lastingDays, loverLastingDays
 * and goldIncrease are not copied, so they stay 0 until set separately. toString renders the whole
 * object as JSON through Gson, for logging.
 */
package com.talvotro.welove.games.tree.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.model.receive.game.tree.GameTreeGetInfoReceive;
import com.talvotro.welove.model.receive.game.tree.GoodsItem;

import java.util.List;

public class TreeInfo {
	
	private long treeId;
	private int level;
	private int growth;
	private int levelGrowth;
	private int nextLevelGrowth;
	private int stage;
	private int nextStageGrowth;
	private int lackWater;
	private int lackSunlight;
	
	private int newOpRecord;
	/**
	 * complete the tree level today
	 */
	private int completeToday;
	
	private int lastingDays;
	private int loverLastingDays;
	private int gold;
	/**
	 * The amount shown by the gold badge. The factory does not set it, so it reads 0 unless
	 * setGoldIncrease is called.
	 */
	private int goldIncrease;
	
	private String name;
	/**
	 * Each id is followed by a comma: ids 3 and 7 give "3,7,". The string is empty when there is
	 * no decoration.
	 */
	private String goodsIdStr;	// accessory Ids
	
	private int dataTransferOn;
	
	/**
	 * Kept as the raw server string and not parsed here.
	 */
	private String fertilizerEndDate; // 化肥的最新过期时间
	
	private String loverLastBuyFertiTime; // 化肥的最近赠送时间
	
	/**
	 * Builds a new instance on each call and reads every value from the response object.
	 */
	public static TreeInfo buildFromApiResponse(GameTreeGetInfoReceive info){
		TreeInfo treeInfo = new TreeInfo();
		treeInfo.setTreeId(info.getTreeId());
		treeInfo.setName(info.getName());
		treeInfo.setLevel(info.getLevel());
		treeInfo.setGrowth(info.getGrowth());
		treeInfo.setLevelGrowth(info.getLevelGrowth());
		treeInfo.setNextLevelGrowth(info.getNextLevelGrowth());
		treeInfo.setStage(info.getStage());
		treeInfo.setNextStageGrowth(info.getNextStageGrowth());
		treeInfo.setLackWater(info.getLackWater());
		treeInfo.setLackSunlight(info.getLackSunlight());
		treeInfo.setNewOpRecord(info.getNewOpRecord());
		treeInfo.setGold(info.getGold());
		// The return value is ignored. The call matters for its side effect of filling goodsIdStr.
		treeInfo.decorationGoodsId(info.getDecoration());
		treeInfo.setFertilizerEndDate(info.getFertilizerEndDate());
		treeInfo.setDataTransferOn(info.getDataTransferOn());
		treeInfo.setLoverLastBuyFertiTime(info.getLoverLastBuyFertiTime());
		return treeInfo;
	}
	
	@Override
	public String toString() {
		// Gson serialises the fields by reflection. With default settings it leaves out any string
		// field that is null.
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		return gson.toJson(this);
	}

	public long getTreeId() {
		return treeId;
	}

	public void setTreeId(long treeId) {
		this.treeId = treeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getGrowth() {
		return growth;
	}

	public void setGrowth(int growth) {
		this.growth = growth;
	}

	public int getLevelGrowth() {
		return levelGrowth;
	}

	public void setLevelGrowth(int levelGrowth) {
		this.levelGrowth = levelGrowth;
	}

	public int getNextLevelGrowth() {
		return nextLevelGrowth;
	}

	public void setNextLevelGrowth(int nextLevelGrowth) {
		this.nextLevelGrowth = nextLevelGrowth;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public int getNextStageGrowth() {
		return nextStageGrowth;
	}

	public void setNextStageGrowth(int nextStageGrowth) {
		this.nextStageGrowth = nextStageGrowth;
	}

	public int getLackWater() {
		return lackWater;
	}

	public void setLackWater(int lackWater) {
		this.lackWater = lackWater;
	}

	public int getLackSunlight() {
		return lackSunlight;
	}

	public void setLackSunlight(int lackSunlight) {
		this.lackSunlight = lackSunlight;
	}

	public int getNewOpRecord() {
		return newOpRecord;
	}

	public void setNewOpRecord(int newOpRecord) {
		this.newOpRecord = newOpRecord;
	}

	public int getCompleteToday() {
		return completeToday;
	}

	public void setCompleteToday(int completeToday) {
		this.completeToday = completeToday;
	}

	public int getLastingDays() {
		return lastingDays;
	}

	public void setLastingDays(int lastingDays) {
		this.lastingDays = lastingDays;
	}

	public int getLoverLastingDays() {
		return loverLastingDays;
	}

	public void setLoverLastingDays(int loverLastingDays) {
		this.loverLastingDays = loverLastingDays;
	}

	public int getGoldIncrease() {
		return goldIncrease;
	}

	public void setGoldIncrease(int goldIncrease) {
		this.goldIncrease = goldIncrease;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}
	
	public String getGoodsIdStr() {
		return goodsIdStr;
	}
	
	public void setGoodsIdStr(String goodsIdStr) {
		this.goodsIdStr = goodsIdStr;
	}
	
	/**
	 * Concatenates each item's goods id plus a trailing comma. A null or empty list yields "". The
	 * result always overwrites goodsIdStr and is also returned.
	 */
	public String decorationGoodsId(List<GoodsItem> decoration){
		String decorationGoodsIds = "";
		if(decoration != null && decoration.size() > 0){
			for(GoodsItem itemsId : decoration){
				decorationGoodsIds += itemsId.getGoodsId()+",";
			}
		}
		goodsIdStr = decorationGoodsIds;
		return goodsIdStr;
	}

	public int getDataTransferOn(){
		return dataTransferOn;
	}

	public void setDataTransferOn(int dataTransferOn){
		this.dataTransferOn = dataTransferOn;
	}



	public String getFertilizerEndDate() {
		return fertilizerEndDate;
	}

	public void setFertilizerEndDate(String fertilizerEndDate) {
		this.fertilizerEndDate = fertilizerEndDate;
	}

	public String getLoverLastBuyFertiTime() {
		return loverLastBuyFertiTime;
	}

	public void setLoverLastBuyFertiTime(String loverLastBuyFertiTime) {
		this.loverLastBuyFertiTime = loverLastBuyFertiTime;
	}
}
