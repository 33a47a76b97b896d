/*
 * Loads banner, interstitial and rewarded ads from QueryInfo objects kept in its own
 * QueryInfoStore, indexed by placement id. The constructor points the inherited field a at a
 * QueryInfoDelegate over that same store, so QueryInfo objects handed to a end up where the load
 * methods look them up. Each load method looks up the QueryInfo for the slot's placement id and
 * builds a handler from it, the inherited d and the caller's callback. It then passes a Runnable
 * that starts the load to l_2.a. Interstitial and rewarded handlers are stored in b under the
 * placement id once their listener reports a load; banner handlers are not stored.
 */
package ads.scar;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;
import com.unity3d.scar.adapter.common.m_2;

import admodel.AdLoadListener;
import admodel.AdSlot;

import querystore.QueryInfoStore;

import adhandlers.BannerAdHandler;
import adhandlers.InterstitialAdHandler;
import adhandlers.RewardedAdHandler;

import querydelegate.QueryInfoDelegate;

/**
 *  Clase que hereda de k_2 y carga anuncios a partir de los
 *  QueryInfo almacenados.
 */
public class ScarAdapter extends k_2
{
    /**
     * Almacenamiento para los queryInfos.
     */
    private QueryInfoStore<QueryInfo> queryInfos = new QueryInfoStore<QueryInfo>();

    /**
     * Constructor de un <b>ScarAdapater</b>.
     *
     * @param creationCallback: un d_2<m_2> que se pasa a la clase base.
     */
    public ScarAdapter(d_2<m_2> creationCallback)
    {
        // The base constructor has to run first, so the assignment below replaces any value it
        // left in a.
        super(creationCallback);

        //Sobreescribimos el campo a heredado con un delegado sobre queryInfos
        a = new QueryInfoDelegate(queryInfos);
    }

    /**
     * Métodos heredados de k_2.
     */

    @Override
    public void c(final Context context, RelativeLayout layout, final AdSlot adSlot, int adWidth, int adHeight, final g_2 callback)
    {
        // The lookup happens now, when c is called, not when the Runnable runs; loadAd gets null
        // instead of a listener, so a loaded banner handler is never put into b.
        final BannerAdHandler handler = new BannerAdHandler(context, queryInfos.get(adSlot.getPlacementId()), layout, adSlot, adWidth, adHeight, d, callback);
        l_2.a(new Runnable()
        {
            @Override
            public void run() {
                handler.loadAd(null);
            }
        });
    }

    @Override
    public void e(final Context context, final AdSlot adSlot, final i_2 callback)
    {
        // The final locals are captured by the Runnable and the listener below, which run after e
        // has returned.
        final InterstitialAdHandler handler = new InterstitialAdHandler(context, queryInfos.get(adSlot.getPlacementId()), adSlot, d, callback);

        l_2.a(new Runnable()
            {
            @Override
            public void run() {
                handler.loadAd(new AdLoadListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        // Runs only after a successful load, so b holds only handlers that have
                        // loaded; a second load for the same placement id calls put again with the
                        // newer handler.
                        b.put(adSlot.getPlacementId(), handler);
                    }
                });
            }
        });
    }

    @Override
    public void f(final Context context, final AdSlot adSlot, final h_2 callback)
    {
        final RewardedAdHandler handler = new RewardedAdHandler(context, queryInfos.get(adSlot.getPlacementId()), adSlot, d, callback);

        l_2.a(new Runnable()
        {
            @Override
            public void run() {
                handler.loadAd(new AdLoadListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        // Same rule as for interstitials: the entry is keyed by placement id and
                        // is added only from onAdLoaded.
                        b.put(adSlot.getPlacementId(), handler);
                    }
                });
            }
        });
    }
}
