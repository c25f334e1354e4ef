/*
 * Holds only a callback interface carrying an event identifier, status code and payload.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

public final class MarketInfoFragmentHost
{
    public interface MarketInfoEventListener
    {
        boolean onCustomEvent(int eventIdentifier, int statusCode, Object object);
    }
}
