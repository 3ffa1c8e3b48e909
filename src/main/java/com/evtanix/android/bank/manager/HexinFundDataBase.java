/*
 * Reads, writes and deletes fund records, homepage items, notices and search history through
 * FinalDb, in the database named by each call's recordForder. Fund adds and deletes branch on
 * SynchronizeFundUtil.isOpenSynchronizedFund. When sync is on, the local write happens only inside
 * the sync success callback, so a failed sync leaves the local table as it was. When sync is off,
 * the write happens at once. Either way a toast may be shown through showToast, and any listener
 * is notified through the static mHandler, with success also setting MiddleProxy.myFundChanged.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.fund.db.sqlite.FinalDb;
import com.evtanix.fund.db.sqlite.SqlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * All access goes through FinalDb.create with the caller's recordForder. Most methods reassign
 * the shared static finalDb before use; saveObject and deleteById use a local handle.
 */
public class HexinFundDataBase {
    /**
     * Holds only the handle opened by the most recent method that assigns it; each such method
     * reassigns it before use and never reads an earlier value.
     */
    private static FinalDb finalDb = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class,
     * so every listener callback posted through it runs on that thread; initializing the class on
     * a thread with no Looper throws.
     */
    private static Handler mHandler = new Handler();

    public ArrayList<FundInfo> getFundInfos(Context context, String recordForder, String fundCode) {
        ArrayList<FundInfo> fundInfos = new ArrayList<FundInfo>();
        
        finalDb = FinalDb.create(context, recordForder);
        // fundCode fills the where argument of findAllByWhere, next to the saveTime column name,
        // and the returned list is cast to ArrayList.
        fundInfos = (ArrayList<FundInfo>) finalDb.findAllByWhere(
                FundInfo.class, fundCode, "saveTime");

        return fundInfos;
    }

    public ArrayList<FundInfo> getFundInfos(Context context, String recordForder) {
        ArrayList<FundInfo> fundInfos = new ArrayList<FundInfo>();
        finalDb = FinalDb.create(context, recordForder);
        fundInfos = (ArrayList<FundInfo>) finalDb.findAll(FundInfo.class, "saveTime");
        return fundInfos;
    }
    
    public boolean checFundInfokExistDB(Context context, String recordForder, String fundcode) {
        ArrayList<FundInfo> fundInfos = new ArrayList<FundInfo>();
        finalDb = FinalDb.create(context, recordForder);
        // Only one row is needed to know whether a match exists
        String sql = SqlBuilder.getSelectSQLByWhere(FundInfo.class, fundcode);
        List<FundInfo> objs = finalDb.findAllBySql(FundInfo.class, sql + " LIMIT 1");
        // A null list and an empty list both mean no match and give false; any returned row gives
        // true.
        if(objs == null || objs.size() == 0) {
            return false;
        }
        return true;
    }
    
	public List<HomePageOperation> getHomePageNews(Context context, String recordForder) {
		ArrayList<HomePageOperation> infos = new ArrayList<HomePageOperation>();
		
		finalDb = FinalDb.create(context, recordForder);
		infos = (ArrayList<HomePageOperation>) finalDb.findAll(HomePageOperation.class);

		return infos;
	}
	
    public List<Notice> getHomePageNotices(Context context, String recordForder) {
        List<Notice> infos = new ArrayList<Notice>();
        
        finalDb = FinalDb.create(context, recordForder);
        infos = finalDb.findAll(Notice.class);

        return infos;
    }

    public List<FundSearchHistory> getFundSearchHistory(Context context, String recordForder, String where){
        List<FundSearchHistory> infos = new ArrayList<FundSearchHistory>();
        finalDb = FinalDb.create(context, recordForder);
        // Here the where clause is the last argument, with an empty string in the second position
        // and saveTime paired with DESC, unlike the getFundInfos overloads.
        infos = (ArrayList<FundSearchHistory>) finalDb.findAllByWhere(FundSearchHistory.class, "", "saveTime", "DESC", where);
        return infos;
    }
    
	public void deleteAll(Context context, String recordForder, Class<?> cls) {
        finalDb = FinalDb.create(context, recordForder);
        finalDb.deleteByWhere(cls, null);
    }
	
    public void deleteByWhere(Context context, String recordForder, Class<?> cls, String where) {
        finalDb = FinalDb.create(context, recordForder);
        finalDb.deleteByWhere(cls, where);
    }

	public void deleteObjectById(final Context context, final String recordForder, final Class<?> cls, final String id, String tableName, final SynchronizeFundUtil.SynchronizeFundDelListener listener) {
		// Delegates with showTip set to true, so callers of this overload always get a toast for
		// fund_info deletes.
		deleteObjectById(context, recordForder, cls, id, tableName, listener, true);
	}
	
	/**
	 * Deletes a record by id. Records of the fund table are first removed from the
	 * synchronized list when synchronization is enabled.
	 */
	public void deleteObjectById(final Context context, final String recordForder, final Class<?> cls, final String id, final String tableName, final SynchronizeFundUtil.SynchronizeFundDelListener listener, final boolean showTip) {
		// Only the exact table name fund_info takes the sync-aware path; any other name, including
		// null, is deleted locally at once with no toast and no listener call.
		if("fund_info".equals(tableName)) {
			if(SynchronizeFundUtil.isOpenSynchronizedFund(BankFinancingApplication.getContext())) {
				// The remote delete is keyed by the record id and the user id from getThsUserId;
				// the local row is removed only when the remote side reports success, so after a
				// failure the local row is still present.
				SynchronizeFundUtil.synchronizeFundDel(SynchronizeFundUtil.getThsUserId(BankFinancingApplication.getContext()), new SynchronizeFundUtil.SynchronizeFundDelListener() {
					@Override
					public void delSynchronizeFundSuccess() {
						deleteById(context, recordForder, cls, id, tableName);
						
						if(showTip) {
							showToast(BankFinancingApplication.getContext(), "\u5df2\u4ece\u81ea\u9009\u57fa\u91d1\u4e2d\u5220\u9664" );
						}
						
						if(listener != null) {
							mHandler.post(new Runnable() {
								public void run() {
									// The changed flag is set inside the posted Runnable, on
									// mHandler's thread, just before the listener runs; the
									// failure path leaves it untouched.
									MiddleProxy.myFundChanged = true;
									listener.delSynchronizeFundSuccess();
								}
							});
						}
					}
					
					@Override
					public void delSynchronizeFundFail() {
						if(showTip) {
							showToast(BankFinancingApplication.getContext(), "\u5220\u9664\u5931\u8d25,\u8bf7\u91cd\u65b0\u5c1d\u8bd5\uff01" );
						}
						
						if(listener != null) {
							mHandler.post(new Runnable() {
								public void run() {
									listener.delSynchronizeFundFail();
								}
							});
						}
					}
				}, id);
			} else {
				// With sync off, the row is deleted before the toast and listener, the same order
				// as the success callback above.
				deleteById(context, recordForder, cls, id, tableName);
				
				if(showTip) {
					showToast(BankFinancingApplication.getContext(), "\u5df2\u4ece\u81ea\u9009\u57fa\u91d1\u4e2d\u5220\u9664" );
				}
				
				if(listener != null) {
					mHandler.post(new Runnable() {
						public void run() {
							MiddleProxy.myFundChanged = true;
							listener.delSynchronizeFundSuccess();
						}
					});
				}
			}
			
		} else {
			deleteById(context, recordForder, cls, id, tableName);
		}
	}
	
	private void deleteById(Context context, String recordForder, Class<?> cls, String id, String tableName) {
		FinalDb db = FinalDb.create(context, recordForder);
        db.deleteById(cls, id);
	}
	
	public void updateObject(Context context, String recordForder, Object model) {
        finalDb = FinalDb.create(context, recordForder);
        finalDb.update(model);
    }
	
	public void saveObjectToDb(final Context context, final String recordForder, final Object model, final String fundCode, final SynchronizeFundUtil.SynchronizeFundAddListener listener) {
		// Delegates with showTip set to true, so this overload always shows the success or failure
		// toast for FundInfo models.
		saveObjectToDb(context, recordForder, model, fundCode, listener, true);
	}
	
	/**
	 * Saves a record. Fund records are first added to the synchronized list when
	 * synchronization is enabled.
	 */
	public void saveObjectToDb(final Context context, final String recordForder, final Object model, final String fundCode, final SynchronizeFundUtil.SynchronizeFundAddListener listener, final boolean showTip) {
		// Only FundInfo models get a fresh saveTime and the sync path; the time is stamped before
		// the sync request, so it is already set when the later save runs.
		if(model instanceof FundInfo) {
			((FundInfo)model).setSaveTime(System.currentTimeMillis());
			if(SynchronizeFundUtil.isOpenSynchronizedFund(BankFinancingApplication.getContext())) {
				// The remote add is keyed by fundCode, and saveObject later uses that same
				// fundCode as the id it looks up.
				SynchronizeFundUtil.synchronizeFundAdd(SynchronizeFundUtil.getThsUserId(BankFinancingApplication.getContext()), new SynchronizeFundUtil.SynchronizeFundAddListener() {
					@Override
					public void addSynchronizeFundSuccess() {
						// Because saveObject skips ids that already exist, a successful sync for a
						// fund that is already stored still shows the success toast and notifies
						// the listener, but writes nothing.
						saveObject(context, recordForder, model, fundCode);
						if(showTip) {
							showToast(BankFinancingApplication.getContext(), "\u5df2\u6210\u529f\u6dfb\u52a0\u4e3a\u81ea\u9009\u57fa\u91d1" );
						}
						
						if(listener != null) {
							mHandler.post(new Runnable() {
								public void run() {
									MiddleProxy.myFundChanged = true;
									listener.addSynchronizeFundSuccess();
								}
							});
						}
					}
					
					@Override
					public void addSynchronizeFundFail() {
						if(showTip) {
							showToast(BankFinancingApplication.getContext(), "\u6dfb\u52a0\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5\uff01" );
						}
						
						if(listener != null) {
							mHandler.post(new Runnable() {
								public void run() {
									listener.addSynchronizeFundFail();
								}
							});
						}
					}
				}, fundCode);
			} else {
				saveObject(context, recordForder, model, fundCode);
				if(showTip) {
					showToast(BankFinancingApplication.getContext(), "\u5df2\u6210\u529f\u6dfb\u52a0\u4e3a\u81ea\u9009\u57fa\u91d1" );
				}
				
				if(listener != null) {
					mHandler.post(new Runnable() {
						public void run() {
							MiddleProxy.myFundChanged = true;
							listener.addSynchronizeFundSuccess();
						}
					});
				}
			}
			
		} else {
			saveObject(context, recordForder, model, fundCode);
		}
	}
	
	/**
	 * model must hold at least one fund, since get(0) throws on an empty list; the sync request is
	 * sent once with fundCode, while each fund is saved under its own getId().
	 */
	public void saveFundsToDb(final Context context, final String recordForder, final List<FundInfo> model, final String fundCode, final SynchronizeFundUtil.SynchronizeFundAddListener listener, final boolean showTip) {
		// Only the first fund gets the current save time
		model.get(0).setSaveTime(System.currentTimeMillis());
        if(SynchronizeFundUtil.isOpenSynchronizedFund(BankFinancingApplication.getContext())) {
            SynchronizeFundUtil.synchronizeFundAdd(SynchronizeFundUtil.getThsUserId(BankFinancingApplication.getContext()), new SynchronizeFundUtil.SynchronizeFundAddListener() {
                @Override
                public void addSynchronizeFundSuccess() {
                	for(int i = 0; i < model.size(); i++) {
                		// Each fund is looked up by its own id, so funds already present are
                		// skipped and the rest are inserted; the toast and listener still report
                		// success once for the whole batch.
                		saveObject(context, recordForder, model.get(i), model.get(i).getId());
                	}
                    
                    if(showTip) {
                        showToast(BankFinancingApplication.getContext(), "\u5df2\u6210\u529f\u6dfb\u52a0\u4e3a\u81ea\u9009\u57fa\u91d1" );
                    }
                    
                    if(listener != null) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                MiddleProxy.myFundChanged = true;
                                listener.addSynchronizeFundSuccess();
                            }
                        });
                    }
                }
                
                @Override
                public void addSynchronizeFundFail() {
                    if(showTip) {
                        showToast(BankFinancingApplication.getContext(), "\u6dfb\u52a0\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5\uff01" );
                    }
                    
                    if(listener != null) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                listener.addSynchronizeFundFail();
                            }
                        });
                    }
                }
            }, fundCode);
        } else {
        	for(int i = 0; i < model.size(); i++) {
        		saveObject(context, recordForder, model.get(i), model.get(i).getId());
        	}
            
            if(showTip) {
                showToast(BankFinancingApplication.getContext(), "\u5df2\u6210\u529f\u6dfb\u52a0\u4e3a\u81ea\u9009\u57fa\u91d1" );
            }
            
            if(listener != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        MiddleProxy.myFundChanged = true;
                        listener.addSynchronizeFundSuccess();
                    }
                });
            }
        }
	}
	
	/**
	 * Same branching as the listener overloads, but with no listener and no showTip flag, so fund
	 * toasts always appear and a failure is reported only by a toast.
	 */
	public void saveObjectToDb(final Context context, final String recordForder, final Object model, final String fundCode) {
		if(model instanceof FundInfo) {
			((FundInfo)model).setSaveTime(System.currentTimeMillis());
			if(SynchronizeFundUtil.isOpenSynchronizedFund(BankFinancingApplication.getContext())) {
				SynchronizeFundUtil.synchronizeFundAdd(SynchronizeFundUtil.getThsUserId(BankFinancingApplication.getContext()), new SynchronizeFundUtil.SynchronizeFundAddListener() {
					@Override
					public void addSynchronizeFundSuccess() {
						saveObject(context, recordForder, model, fundCode);
						showToast(BankFinancingApplication.getContext(), "\u5df2\u6210\u529f\u6dfb\u52a0\u4e3a\u81ea\u9009\u57fa\u91d1" );
					}
					
					@Override
					public void addSynchronizeFundFail() {
						showToast(BankFinancingApplication.getContext(), "\u6dfb\u52a0\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5\uff01" );
					}
				}, fundCode);
			} else {
				saveObject(context, recordForder, model, fundCode);
				showToast(BankFinancingApplication.getContext(), "\u5df2\u6210\u529f\u6dfb\u52a0\u4e3a\u81ea\u9009\u57fa\u91d1" );
			}
			
		} else {
			saveObject(context, recordForder, model, fundCode);
		}
	}
	
	/**
	 * Saves the object only if no record with the given id exists yet.
	 */
	public void saveObject(Context context, String recordForder, Object model, String fundCode) {
		FinalDb db = FinalDb.create(context, recordForder);
		// Duplicates are dropped without any signal: the stored row keeps its old fields,
		// including an older saveTime, and the caller cannot tell that the save was skipped.
		if(db.findById(fundCode, model.getClass()) == null){
			db.save(model);
		}
	}

	/**
	 * Inserts the object, or updates it if a record with the given id exists.
	 */
	public void updateDBFromObject(Context context, String recordForder, Object model, String where) {
		finalDb = FinalDb.create(context, recordForder);
		// Both stampable types get a new saveTime before the existence check, so the new time
		// lands in the row whether it is inserted or updated; other types are stored as given.
		if(model instanceof FundSearchHistory) {
			((FundSearchHistory)model).setSaveTime(System.currentTimeMillis());
		} else if(model instanceof FundInfo) {
		    ((FundInfo)model).setSaveTime(System.currentTimeMillis());
		}
		// where is used as the id for findById, paired with the model's runtime class.
		if(finalDb.findById(where, model.getClass()) == null){
			finalDb.save(model);
		} else {
			finalDb.update(model);
		}
	}
	
	/**
	 * Only the runtime class of model is used, and its field values play no part in the lookup;
	 * where supplies the id.
	 */
	public Object getObject(Context context, String recordForder, Object model, String where) {
		finalDb = FinalDb.create(context, recordForder);
		return finalDb.findById(where, model.getClass());
	}
	
	public Object getObject(Context context, String recordForder, Class<?> cls, String where) {
		finalDb = FinalDb.create(context, recordForder);
		return finalDb.findById(where, cls);
	}
	
    private void showToast(final Context context, final String text){
        // Comparing the main Looper with the current one decides whether to show the toast now or
        // post it to the main thread, so this can be called from any thread, the sync callbacks
        // included.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show(); 
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show(); 
                }
            });
        }
    }
}
