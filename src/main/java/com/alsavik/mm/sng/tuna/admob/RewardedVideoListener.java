/*
 * Adapts Google Mobile Ads rewarded-video callbacks to AdmobService: each event method looks up
 * the service singleton on every call and forwards its arguments, keeping no state of its own.
 */
package com.alsavik.mm.sng.tuna.admob;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedVideoListener implements RewardedVideoAdListener
{	
	@Override
	public void onRewardedVideoAdLoaded()
	{
		AdmobService.getInstance().rewardedVideoAdLoaded();
	}
	
	@Override
	public void onRewardedVideoAdOpened()
	{
		AdmobService.getInstance().rewardedVideoAdOpened();
	}
	
	@Override
	public void onRewardedVideoStarted()
	{
		AdmobService.getInstance().rewardedVideoStarted();
	}
	
	@Override
	public void onRewardedVideoAdClosed()
	{
		AdmobService.getInstance().rewardedVideoAdClosed();
	}
	
	@Override
	public void onRewarded(RewardItem reward)
	{
		AdmobService.getInstance().rewarded(reward);
	}
	
	@Override
	public void onRewardedVideoAdLeftApplication()
	{
		AdmobService.getInstance().rewardedVideoAdLeftApplication();
	}
	
	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode)
	{
		// The raw SDK error code is passed through as is; no mapping happens here.
		AdmobService.getInstance().rewardedVideoAdFailedToLoad(errorCode);
	}
   
	/**
	 * Left empty, so AdmobService gets no event for completion; the reward itself arrives through
	 * onRewarded.
	 */
	@Override
	public void onRewardedVideoCompleted()
	{
	}	
}
