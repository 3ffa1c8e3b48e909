/*
 * Wraps FinalDb access to named databases and keeps two in-memory lists, one of FundInfo and one
 * of RevenueRank. Each database method calls FinalDb.create with the given name and stores the
 * handle in a static field, so getFinalDb returns the handle from the latest call on any instance.
 * Lists loaded by some query methods replace the in-memory ones, and saves and deletes of FundInfo
 * also update fundInfos, but only once a list has been set.
 */
package com.melretor.hexin.android.manager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.FinalDb;
import unnamed.LogUtil;

public class HexinFundDataBase {
	
	/**
	 * Static, so every instance shares it, and every database method overwrites it.
	 */
	private static FinalDb finalDb =null;

	/**
	 * Stays null until setFundInfos or getFundInfos(databaseName) assigns it, and while it is
	 * null, adds and removes in memory do nothing.
	 */
	public ArrayList fundInfos = null;
	
	public ArrayList revenueRanks = null;

	/**
	 * New ids go to the front, so with [A(id 1)], adding B(id 2) gives [B, A], and another object
	 * with id 1 is ignored. A null list, object or id is also ignored.
	 */
	public void addFundInfos(FundInfo fundInfo) {
		if (fundInfos != null && fundInfo != null && fundInfo.getId() != null) {
			for (int i = 0; i < fundInfos.size(); i++) {
				FundInfo fi = (FundInfo) fundInfos.get(i);
				if (fundInfo.getId().equals(fi.getId())) {
					return;
				}
			}
			fundInfos.add(0, fundInfo);
		}
	}

	/**
	 * Only FundInfo objects reach the in-memory list; RevenueRank and other types stay only in the
	 * database.
	 */
	public void addObjectToCollects(Object obj) {
		if (obj instanceof FundInfo) {
			addFundInfos((FundInfo) obj);
		} 
	}
	
	public void deleteAll(String  databaseName, Class zclass) {
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName ,LogUtil.getDbConfig());
		finalDb.deleteAll(zclass,null);
		
	}
	
	public void deleteObjectById(String databaseName, Class zclass,
			String objectId) {
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName,LogUtil.getDbConfig());
		finalDb.deleteById(zclass, objectId);
	}

	/**
	 * Removes the row and then drops the matching entry from fundInfos, but only when type is
	 * "fund_info".
	 */
	public void deleteObjectById(String databaseName, Class zclass,
			String objectId, String type) {
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName,LogUtil.getDbConfig());
		finalDb.deleteById(zclass, objectId);
		removeObjectFromCollects(objectId, type);
		
	}

	/**
	 * The loaded list is returned without replacing fundInfos.
	 */
	public ArrayList getFundInfo(String databaseName, String type) {
		this.getFundInfos();
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName ,LogUtil.getDbConfig());
		return (ArrayList)finalDb.findAll(FundInfo.class, type, "saveTime");
	}

	
	public ArrayList getFundInfos(){
		return fundInfos;
	}
	
	/**
	 * Loads every FundInfo row with saveTime as the order argument and makes that list the
	 * in-memory one, so later addFundInfos and removeFundInfo change this same list object.
	 */
	public ArrayList getFundInfos(String databaseName){
		this.getFundInfos();
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName ,LogUtil.getDbConfig());
		ArrayList fundInfos = (ArrayList)finalDb.findAll(
				FundInfo.class, "saveTime");
		setFundInfos(fundInfos);
		return fundInfos;
	}

	public ArrayList getFundInfos(String databaseName, String type){
		this.getFundInfos();
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName ,LogUtil.getDbConfig());
		return (ArrayList) finalDb.findAll(FundInfo.class,type,"saveTime");
	}
	
	public ArrayList getFundInfos(String databaseName, String wherestr, String wherez){
		this.getFundInfos();
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName ,LogUtil.getDbConfig());
		return (ArrayList) finalDb.findAll(FundInfo.class,wherestr, "saveTime", wherez);
	}
	
	public ArrayList getFundInfos(String databaseName, String wherestr, String orderstr, String wherez){
		this.getFundInfos();
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName ,LogUtil.getDbConfig());
		return (ArrayList) finalDb.findAll(FundInfo.class,wherestr, orderstr, wherez);
	}
	
	public List getFundSearchHistory(String databaseName, String type){
		List list = new ArrayList();
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName ,LogUtil.getDbConfig());
		return (ArrayList) finalDb.findAll(FundSearchHistory.class,
				"" , "saveTime", "DESC", type);
	}
	
	public List getHomePageNews(String databaseName){
		List list = new ArrayList();
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName ,LogUtil.getDbConfig());
		return (ArrayList) finalDb.findAll(HomePageOperation.class );
	}
	
	/**
	 * obj only supplies its runtime class; type goes to findFirst as the query argument.
	 */
	public Object getObject(String databaseName, Object obj, String type) {
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName,LogUtil.getDbConfig());
		return finalDb.findFirst(type, obj.getClass());
	}

	public ArrayList getRevenueRanks(){
		return revenueRanks;
	}

	/**
	 * A non-empty cached list is returned without touching the database; a null or empty one
	 * triggers a load that replaces it, so an empty table is queried again on every call.
	 */
	public ArrayList getRevenueRanks(String databaseName){
		ArrayList revenueRanks = getRevenueRanks();
		if(revenueRanks != null && revenueRanks.size()>0){
			return revenueRanks;
		}else{
			finalDb = FinalDb.create(AppContextHolder.getContext(),
					databaseName ,LogUtil.getDbConfig());
			revenueRanks = (ArrayList)finalDb.findAll(
					RevenueRank.class,"saveTime");
			setRevenueRanks(revenueRanks);
			return revenueRanks;
		}
	}
	
	
	/**
	 * Always queries the database and replaces the cached list, even with an empty result.
	 */
	public ArrayList getRevenueRanks(String databaseName, String wherestr, String orderstr, String wherez){
		this.getRevenueRanks();
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName ,LogUtil.getDbConfig());
		ArrayList revenueRanks = (ArrayList) finalDb.findAll(RevenueRank.class,wherestr, orderstr, wherez);
		setRevenueRanks(revenueRanks);
		return revenueRanks;
	}

	public Object queryObjectById(String databaseName, Class zclass,
			String objfundcode) {
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName,LogUtil.getDbConfig());
		return finalDb.findFirst(objfundcode, zclass);
	}

	/**
	 * Removes at most one entry, the first whose id matches.
	 */
	public void removeFundInfo(String id) {
		if (fundInfos != null && id != null) {
			for (int i = 0; i < fundInfos.size(); i++) {
				FundInfo fundInfo = (FundInfo) fundInfos.get(i);
				if (id.equals(fundInfo.getId())) {
					fundInfos.remove(i);
					break;
				}
			}
		}
	}

	public void removeObjectFromCollects(String id, String type) {
		if ("fund_info".equals(type)) {
			removeFundInfo(id);
		}
	}

	/**
	 * Saves only when findFirst finds no row for type, and unlike saveObjectToDb it leaves
	 * saveTime as given.
	 */
	public void saveFundInfoToDB(String databaseName, Object obj, String type) {
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName,LogUtil.getDbConfig());
		Object o = finalDb.findFirst(type, obj.getClass());
		if(o == null){
			finalDb.save(obj);
			addObjectToCollects(obj);
		}
	}
	
	
	/**
	 * On a first save, FundInfo and RevenueRank get saveTime set to the current milliseconds. When
	 * a row already matches type, nothing is saved and the in-memory list is unchanged.
	 */
	public void saveObjectToDb(String databaseName, Object obj, String type) {
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName,LogUtil.getDbConfig());
		Object o = finalDb.findFirst(type, obj.getClass());
		if(o == null){
			if(obj instanceof FundInfo){
				((FundInfo) obj).setSaveTime(System.currentTimeMillis());
			}else if(obj instanceof RevenueRank){
				((RevenueRank) obj).setSaveTime(System.currentTimeMillis());
			}
			finalDb.save(obj);
			addObjectToCollects(obj);
		}
	}
	
	public void setFundInfos(ArrayList fundInfos) {
		this.fundInfos = fundInfos;
	}

	public void setRevenueRanks(ArrayList revenueRanks) {
		this.revenueRanks = revenueRanks;
	}

	/**
	 * Saves a new row or updates the existing one. A FundSearchHistory gets the current time in
	 * saveTime first, so both new and repeated entries carry the time of this call.
	 */
	public void updateDBFromObject(String databaseName, Object obj, String type) {
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName,LogUtil.getDbConfig());
		if(obj instanceof FundSearchHistory){
			((FundSearchHistory) obj).setSaveTime(System.currentTimeMillis());
		}
		Object o = finalDb.findFirst(type, obj.getClass());
		if(o == null){
			finalDb.save(obj);
		}else{
			finalDb.update(obj);
		}
	}
	
	public void updateObject(String databaseName, Object o) {
		finalDb = FinalDb.create(AppContextHolder.getContext(),
				databaseName,LogUtil.getDbConfig());
		finalDb.update(o);
	}
	
	/**
	 * Null until a database method or setFinalDb runs.
	 */
	public static FinalDb getFinalDb() {
		return finalDb;
	}

	public static void setFinalDb(FinalDb finalDb) {
		HexinFundDataBase.finalDb = finalDb;
	}
	

}
