/*
 * Lets the user reorder, select and delete the saved funds of one fund type, then stores the
 * edited list. refreshFundManagerList loads the list from the fund database, and the adapter shows
 * that same List object, so drags, the move-to-top icon and deletions edit it in place and set
 * mIsModified. Row check marks live in the DragSortListView, and setDeleteText keeps
 * mCheckedItemCount, the delete button and the select-all box in step with them. Confirm, or
 * "save" in the back dialog, calls save: it finishes at once if nothing changed, and otherwise
 * writes to the database either directly or after a remote upload.
 */
package com.evtanix.android.bank.melretor.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.manager.FundInfo;
import com.evtanix.android.bank.manager.SynchronizeFundUtil;
import com.evtanix.android.bank.mobeta.dslv.DragSortListView;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityInitHelper;
import unnamed.CustomDialog;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;

/**
 * 基金管理界面
 */
public class FundManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		DragSortListView.DropListener, DragSortListView.RemoveListener {

	private Button mConfirmBtn = null; // 完成按钮
	private LinearLayout mAllSelectedBtn = null; // 全选
	private CheckBox mSelectedCheckBox = null;
	private TextView mDeletedText = null; // 删除
	private DragSortListView mListView = null; // 自选列表
	private FundListAdapter mFundManagerAdapter = null; // 自选列表数据adapter
	private List<FundInfo> mList = null; // 自选列表数据源
	private int mFundType = 0; // 基金类型
	/**
	 * Kept equal to the last value passed to setDeleteText, which is also the count shown on the
	 * delete button.
	 */
	private int mCheckedItemCount = 0; // 选择基金数量
	/**
	 * Set by any reorder or delete and never by selection alone. It decides whether save writes
	 * anything and whether back asks to save.
	 */
	private boolean mIsModified = false; // 自选列表数据是否被修改

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityInitHelper.init(this);
		setContentView(ResourceIds.Layout2.fund_manager_layout);
		mConfirmBtn = (Button) findViewById(ResourceIds.Id.fund_manager_confirm_btn);
		mAllSelectedBtn = (LinearLayout) findViewById(ResourceIds.Id.fund_manager_all_selected_btn);
		mSelectedCheckBox = (CheckBox) findViewById(ResourceIds.Id.fund_manager_all_selected_checkbox);
		mDeletedText = (TextView) findViewById(ResourceIds.Id.fund_manager_delete_text);
		mListView = (DragSortListView) findViewById(ResourceIds.Id.fund_manager_list_view);
		mListView.setDropListener(this);
		mListView.setRemoveListener(this);
		mListView.setOnItemClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		mDeletedText.setOnClickListener(this);
		// Must come after setOnClickListener, because setting a listener makes the view clickable
		// again. From here on only setDeleteText turns it back on, once at least one row is
		// checked.
		mDeletedText.setClickable(false);
		mAllSelectedBtn.setOnClickListener(this);
		refreshFundManagerList();
	}

	private void refreshFundManagerList() {
		// Defaults to 0 when the intent carries no fundType extra. getMergeList also reads this
		// value later.
		mFundType = getIntent().getIntExtra("fundType", 0);
		mList = MiddleProxy.fundDataBase.getFundInfos(this, "financing", "fundType='" + mFundType + "'");
		// An empty or null result hides the list and creates no adapter.
		if (mList == null || mList.size() == 0) {
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mFundManagerAdapter = new FundListAdapter(mList);
			mListView.setAdapter(mFundManagerAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.Id.fund_manager_confirm_btn) {// 点击完成
			StatisticsTracker.track(this, "911");
			// MiddleProxy.fundListUpdated is set after save returns, whether or not anything was
			// modified or saved.
			comfirmResult(mList);
		} else if (id == ResourceIds.Id.fund_manager_delete_text) {// 删除
			showDeleteFundDialog(mCheckedItemCount);
		} else if (id == ResourceIds.Id.fund_manager_all_selected_btn) {// 全选
			setAllListSelected();
		}
	}

	@Override
	public void remove(int which) {
	}

	@Override
	public void drop(int from, int to) {
		StatisticsTracker.track(this, "912");
		dropItem(from, to);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Reads the check state the list view reports for the tapped row. The counter goes up or
		// down by one and is clamped to the range 0..list size.
		if (mListView.isItemChecked(position)) {
			mCheckedItemCount++;
			if (mCheckedItemCount >= mList.size()) {
				mCheckedItemCount = mList.size();
			}
			mListView.setItemChecked(position, true);
		} else {
			mCheckedItemCount--;
			if (mCheckedItemCount <= 0) {
				mCheckedItemCount = 0;
			}
			mListView.setItemChecked(position, false);
		}

		setDeleteText(mCheckedItemCount);

	}

	/**
	 * 完成保存自选列表并返回上一个界面
	 * 
	 * @param list
	 *            自选列表数据源
	 */
	private void comfirmResult(List<FundInfo> list) {
		save(list, mFundType);
		MiddleProxy.fundListUpdated = true;
	}

	/**
	 * 调整基金在自选列表中的位置
	 * 
	 * @param from
	 *            起始位置
	 * @param to
	 *            目标位置
	 */
	private void dropItem(int from, int to) {
		// Locks on the list itself, and deleteFund uses the same lock for its edits.
		synchronized (mList) {
			if (from != to) {
				// Example: [A,B,C,D] with from=3, to=0 removes D and inserts it at index 0, giving
				// [D,A,B,C].
				FundInfo item = mList.get(from);
				mList.remove(from);
				mList.add(to, item);
				mFundManagerAdapter.setFundInfos(mList);
				mFundManagerAdapter.notifyDataSetChanged();
				// Asks the list view to move the check mark from the old position to the new one,
				// so a checked row stays checked after the move.
				mListView.moveCheckState(from, to);
				mIsModified = true;
			}
		}
	}

	/**
	 * 全选 list
	 * */
	private void setAllListSelected() {
		if (mSelectedCheckBox.isChecked()) {
			mSelectedCheckBox.setChecked(false);
		} else {
			mSelectedCheckBox.setChecked(true);
		}
		// The box toggles first, and its new state is then applied to every row.
		setListAllSelected(mSelectedCheckBox.isChecked());
	}

	public void setListAllSelected(boolean isAll) {
		if (mList == null) {
			return;
		}
		for (int i = 0; i < mList.size(); i++) {
			mListView.setItemChecked(i, isAll);
		}
		// The count is set straight to the list size or to 0 instead of being counted row by row.
		if (isAll) {
			setDeleteText(mList.size());
		} else {
			setDeleteText(0);
		}
	}

	/**
	 * 删除dialog
	 * 
	 * @param size
	 *            要删除的基金数量
	 */
	private void showDeleteFundDialog(int size) {
		Dialog deleteFundDialog = new CustomDialog(this).setMessage(
				"确认删除" + size + "只基金？")
				.setButtons("取消", "删除", new CustomDialog.DialogButtonListener() {

					@Override
					public void onButtonClick(Context context,
							CustomDialog customDialog, Dialog dialog,
							int viewId, int buttonIndex) {
						// Button index 0 is cancel and 1 is delete. Closing the dialog by touching
						// outside also leaves the list unchanged.
						if (buttonIndex == 0) {
							dialog.dismiss();
						} else if (buttonIndex == 1) {
							dialog.dismiss();
							deleteFund();
						}

					}

				}).build();

		deleteFundDialog.setCancelable(true);
		deleteFundDialog.setCanceledOnTouchOutside(true);
		deleteFundDialog.show();
	}

	/**
	 * 删除list中被选中的基金
	 */
	private void deleteFund() {
		synchronized (mList) {
			List<FundInfo> deleteList = new ArrayList<FundInfo>();
			// Collects the checked rows before removing any, so that removal does not shift the
			// indexes still to be read.
			for (int i = 0; i < mList.size(); i++) {
				if (mListView.isItemChecked(i)) {
					deleteList.add(mList.get(i));
				}
			}
			// removeAll matches by equals, so any entry equal to a checked one is removed as well.
			mList.removeAll(deleteList);
			mFundManagerAdapter.setFundInfos(mList);
			mFundManagerAdapter.notifyDataSetChanged();
			// Clears all check marks, because the remaining rows have moved to new positions.
			mListView.clearChoices();
			setDeleteText(0);
			mIsModified = true;
		}
	}

	/**
	 * 设置删除text内容
	 * */
	private void setDeleteText(int size) {
		mCheckedItemCount = size;
		if (size <= 0) {
			mDeletedText.setText("删除");
			mDeletedText.setClickable(false);
			mDeletedText.setBackgroundResource(ResourceIds.Drawable2.ft_gray_btn_normal);
		} else {
			mDeletedText.setText("删除" + "(" + size + ")");
			mDeletedText.setClickable(true);
			mDeletedText.setBackgroundResource(ResourceIds.Drawable2.ft_red_btn_selector);
		}

		// Example: with 5 funds, size 5 ticks the select-all box, while sizes 3 and 0 untick it.
		// An empty list always leaves the box unticked.
		if (size == mList.size() && size != 0) {
			mSelectedCheckBox.setChecked(true);
		} else {
			mSelectedCheckBox.setChecked(false);
		}
	}

	/**
	 * 保存自选列表到本地
	 * 
	 * @param list
	 *            自选列表数据源
	 * @param fundType
	 *            基金类型
	 */
	private void save(final List<FundInfo> list, final int fundType) {
		if (!mIsModified) {
			finish();
			return;
		}
		// With syncing on, the merged list of both fund types is uploaded. Only the current type's
		// list is then written locally, under its fundType condition.
		if (SynchronizeFundUtil.isOpenSynchronizedFund(this)) {
			List<FundInfo> list2 = getMergeList(list);
			showRequestWaitingDialog(getResources().getString(ResourceIds.Str.myfund_setting_syncing));
			SynchronizeFundUtil.synchronizeFundAddAll(SynchronizeFundUtil.getThsUserId(this), list2, new SynchronizeFundUtil.SynchronizeFundAddAllListener() {
				@Override
				public void addAllSynchronizeFundSuccess() {
					// Both callbacks post their work through mUiandler, so the database write, the
					// dialogs and the toast run on that handler's thread.
					mUiandler.post(new Runnable() {
						@Override
						public void run() {
							// The local database is written only after the upload succeeds. On
							// failure a toast is shown and the screen stays open so the user can retry.
							SynchronizeFundUtil.saveFundToDBFromWhere(FundManagerActivity.this, list, "fundType='" + fundType + "'");
							dissMidssRequestDialogAndroidFinish();
						}
					});

				}

				@Override
				public void addAllSynchronizeFundFail() {
					mUiandler.post(new Runnable() {
						@Override
						public void run() {
							showToast("同步失败,请重新尝试！", false);
							dissMissRequestWaitingDialog();
						}
					});

				}
			});
		} else {
			SynchronizeFundUtil.saveFundToDBFromWhere(this, list, "fundType='" + fundType + "'");
			finish();
		}
	}

	/**
	 * 关闭等待对话框，并延迟关闭当前界面
	 */
	private void dissMidssRequestDialogAndroidFinish() {
		dissMissRequestWaitingDialog();
		// Closes the activity 500 ms after the waiting dialog is dismissed, unless it is already
		// finishing.
		mUiandler.postDelayed(new Runnable() {
			public void run() {
				if (!FundManagerActivity.this.isFinishing()) {
					FundManagerActivity.this.finish();

				}
			}
		}, 500L);
	}

	/**
	 * 获取当前基金列表与自选基金合并的结果
	 * 
	 * @param list
	 *            自选基金列表
	 * @return 合并结果
	 */
	private List<FundInfo> getMergeList(List<FundInfo> list) {
		// 获取和当前基金类型不同的基金列表，将两个列表合并后上传到网上
		int type = mFundType == 0 ? 1 : 0;
		List<FundInfo> list2 = MiddleProxy.fundDataBase.getFundInfos(this, "financing", "fundType='" + type + "'");
		if (list2 != null) {
			if (list != null && list.size() > 0) {
				list2.addAll(list);
			}
			list = list2;
		}
		return list;
	}

	/**
	 * Shows fund name and id for each row. The list it holds is the activity's mList, because both
	 * the constructor and setFundInfos receive that object.
	 */
	class FundListAdapter extends BaseAdapter {

		private List<FundInfo> fundInfos = null;

		public FundListAdapter(List<FundInfo> list) {
			fundInfos = list;
		}

		public void setFundInfos(List<FundInfo> fundInfos) {
			this.fundInfos = fundInfos;
		}

		@Override
		public int getCount() {
			return fundInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return fundInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(FundManagerActivity.this).inflate(ResourceIds.Layout2.fund_manager_list_item, null);
			TextView nameTextView = (TextView) view.findViewById(ResourceIds.Id.fund_manager_list_item_name_text);
			TextView codeTextView = (TextView) view.findViewById(ResourceIds.Id.fund_manager_list_item_code_text);
			ImageView setTopImage = (ImageView) view.findViewById(ResourceIds.Id.set_first_image);
			FundInfo fundInfo = fundInfos.get(position);
			if (fundInfo == null) {
				return null;
			}
			nameTextView.setText(fundInfo.getFundName());
			codeTextView.setText(fundInfo.getId());
			// The icon moves its row to the top by going through drop, which also records the same
			// statistics event as a drag.
			setTopImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					drop(position, 0);
				}
			});
			return view;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		UmsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmsAgent.onPause(this, "3006");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing mList also empties the adapter, since both refer to the same list.
		if (mList != null) {
			mList.clear();
		}
		mIsModified = false;
	}

	@Override
	public void onBackPressed() {
		// Only a reorder or delete brings up the save prompt. Button 0 leaves without saving, and
		// button 1 runs save, which finishes the activity itself.
		if (mIsModified) {
			showBackPressedDialog();
		} else {
			super.onBackPressed();
		}
	}

	private void showBackPressedDialog() {
		Dialog deleteFundDialog = new CustomDialog(this).setMessage("自选基金列表已修改，\n是否保存？").setButtons("不保存", "保存", new CustomDialog.DialogButtonListener() {

			@Override
			public void onButtonClick(Context context, CustomDialog dialogWrapper, Dialog dialog, int actionId, int buttonId) {
				if (buttonId == 0) {
					dialog.dismiss();
					finish();
				} else if (buttonId == 1) {
					dialog.dismiss();
					save(mList, mFundType);
				}
			}
		}).build();
		deleteFundDialog.setCancelable(true);
		deleteFundDialog.setCanceledOnTouchOutside(true);
		deleteFundDialog.show();
	}
}
