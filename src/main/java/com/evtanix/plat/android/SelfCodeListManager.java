/*
 * Builds a "wear"-scheme Uri with an empty path and requests that data item through the given
 * client; the method returns an empty string whatever the request yields.
 */
package com.evtanix.plat.android;

import android.net.Uri;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.wearable.Wearable;

import java.util.List;

/*
 * 自选股列表管理
 */

public class SelfCodeListManager {
	private List<String> mSelfCodeList;
	public String getSelfCodeList(TorsazoApiClient mTorsazoApiClient) {
		Uri uri = new Uri.Builder().scheme("wear").path("").build();
		Wearable.DataApi.getDataItem(mTorsazoApiClient, uri);
		
		return "";
	}

}
