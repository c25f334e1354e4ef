/*
 * Hosts FundIOListFragment and picks a CN-mode layout when ExtendedApplication.cnMode is set. On
 * every resume it asks the fragment to reload, but only when the client is authenticated. Any
 * failure in that refresh, including a missing fragment, is ignored.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragmentHost;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.R;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.FundIOListFragment;

public class FundIOListActivity extends ExtendedActivity implements MarketInfoFragmentHost.MarketInfoEventListener{
	
	public FundIOListActivity(){
		super();
	}
	
	@Override
	public final boolean onCustomEvent(int eventIdentifier, int statusCode, Object object) {
		return false;
	}

	@Override
	public int getLayoutResourceId()
	{
		if(ExtendedApplication.cnMode){
			return R.layout.activity_fund_io_list_cn;
		}else{
			return R.layout.activity_fund_io_list;
		}
	}
	
	@Override
	public final void onReset(){}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume(){
		super.onResume();
		try{
			if (SessionManager.getInstance().getClientAuthResponse().isUserAuth()){
				// The fragment is looked up by id on each resume rather than cached.
				FundIOListFragment fragment = ((FundIOListFragment) this.getFragmentManager().findFragmentById(R.id.fund_io_list_fragment));
				fragment.reloadData();
			}
		}catch(Throwable e){
			
		}
	}

	@Override
	public void onPause(){
		super.onPause();
	}

}
