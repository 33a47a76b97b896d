/*
 * Builds one AdConfig from the ad unit id when constructed and shares that same object with the
 * AdProvider assigned to a and with every ad built later. Each load method builds its ad object on
 * the calling thread from the context, slot, d and the caller's wrapper. It then hands l_2.a a
 * Runnable that calls load. Banner loads pass no listener, so they are never recorded.
 * Interstitial and rewarded loads register a listener, so their ad reaches b only after its load
 * reports success.
 */
package ads.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;
import com.unity3d.scar.adapter.common.m_2;

import scarconfig.AdConfig;

import scarads.BannerAd;
import scarads.InterstitialAd;
import scarads.RewardedAd;

import scarprovider.AdProvider;

import scarunit.AdUnit;

import scarcore.AdLoadedListener;
import scarcore.AdSlot;

/**
 * Loads banner, interstitial and rewarded ads; loaded interstitial and rewarded ads are kept by slot id.
 */
public class ScarAdAdapter extends k_2 {

    /**
     * Assigned once in the constructor and never replaced, so the provider and every banner,
     * interstitial and rewarded ad share this instance.
     */
    private AdConfig adConfig;

    public ScarAdAdapter(d_2<m_2> gmaEventSender, String adUnitId) {
        super(gmaEventSender);
        adConfig = new AdConfig(new AdUnit(adUnitId));
        // Runs after adConfig is assigned, so the provider receives the built config rather than
        // null.
        a = new AdProvider(adConfig);
    }

    @Override
    public void c(final Context context, final RelativeLayout mBannerContainer, final AdSlot adSlot,
                  final int width, final int height, final g_2 adWrapper) {
        // Built before the Runnable is scheduled; the Runnable reaches it through the final local.
        final BannerAd bannerAd = new BannerAd(context, mBannerContainer, adConfig, adSlot, width, height, d, adWrapper);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                // With a null listener the banner is never put into b, unlike the other two ad
                // types.
                bannerAd.load(null);
            }
        });
    }

    @Override
    public void e(final Context context, final AdSlot adSlot, final i_2 adWrapper) {
        final InterstitialAd interstitialAd = new InterstitialAd(context, adConfig, adSlot, d, adWrapper);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                interstitialAd.load(new AdLoadedListener() {
                    @Override
                    public void onAdLoaded() {
                        // This put runs only from onAdLoaded, so if the load never reports
                        // success, nothing is stored for this slot id.
                        b.put(adSlot.getId(), interstitialAd);
                    }
                });
            }
        });
    }

    @Override
    public void f(final Context context, final AdSlot adSlot, final h_2 adWrapper) {
        final RewardedAd rewardedAd = new RewardedAd(context, adConfig, adSlot, d, adWrapper);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                rewardedAd.load(new AdLoadedListener() {
                    @Override
                    public void onAdLoaded() {
                        // Like the interstitial path, the rewarded ad is put into b only once
                        // onAdLoaded fires.
                        b.put(adSlot.getId(), rewardedAd);
                    }
                });
            }
        });
    }
}
