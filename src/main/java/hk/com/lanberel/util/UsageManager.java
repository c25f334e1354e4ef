/*
 * Eagerly created process-wide singleton holding one ResponseCallback. Each setUsageCallback call
 * replaces the previous callback, and passing null clears it.
 */
package hk.com.lanberel.util;

import hk.com.lanberel.api.ResponseCallback;

public final class UsageManager
{
    private static final UsageManager instance = new UsageManager();

    private ResponseCallback usageCallback;

    public static UsageManager getInstance()
    {
        return instance;
    }

    public void setUsageCallback(ResponseCallback callback)
    {
        usageCallback = callback;
    }
}
