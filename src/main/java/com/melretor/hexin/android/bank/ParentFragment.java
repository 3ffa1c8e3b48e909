/*
 * Abstract fragment base whose subclasses must implement onBackPressed. If the host activity
 * implements BackKeyInterface, each fragment passes itself to setCurrentFragment on every start,
 * so the most recently started one is the one registered.
 */
package com.melretor.hexin.android.bank;

import android.os.Bundle;
import android.support.v4.app.Fragment;

abstract public class ParentFragment extends Fragment {
	
	private   BackKeyInterface mBackKeyInterface=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once in onCreate; a host activity that does not implement the interface leaves
		// this null, and onStart then skips registration.
		if ( getActivity()!=null && getActivity() instanceof BackKeyInterface) {
			  mBackKeyInterface = (BackKeyInterface) getActivity();
		}
	}

	abstract public boolean onBackPressed() ;
	
	@Override
	public void onStart() {
		super.onStart();
		if(mBackKeyInterface != null)
			mBackKeyInterface.setCurrentFragment(this);
	}

	public interface BackKeyInterface {
		public void setCurrentFragment(ParentFragment fragment);
	}

}
