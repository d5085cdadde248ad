/*
 * Binds expiration and size from the "generic.cache.policy" configuration through the constructor
 * and supplies the lazy request-logging step that CacheFilter chains in front of each request.
 */
package com.ixmetra.module.common.cache;

import com.finastra.liq.module.util.log.LoggingManager;

import io.micronaut.context.annotation.ConfigurationInject;
import io.micronaut.context.annotation.ConfigurationProperties;
import io.micronaut.http.HttpRequest;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

@ConfigurationProperties("generic.cache.policy")
public class CacheProperties {
	
    private final int expiration;
    private final int size;
    /**
     * Constructor.
     *
     * @param expiration time to expire
     * @param size       size of cache to maintain
     */
    @ConfigurationInject
    public CacheProperties(final int expiration, final int size) {
        this.expiration = expiration;
        this.size = size;
    }

    /**
     * @return cache expiration period
     */
    public int getExpiration() {
        return expiration;
    }

    /**
     * @return cache size
     */
    public int getSize() {
        return size;
    }

    /**
     * Package-private, so it can be called only from within this package. Nothing is logged until
     * the Flowable is subscribed; it then logs the remote address and URI and emits one true.
     * subscribeOn moves that work onto the IO scheduler.
     */
    Flowable<Boolean> trace(HttpRequest<?> request) {
        return Flowable.fromCallable(() -> {
            LoggingManager.logDebug("Tracing request: IP " + request.getRemoteAddress() + "  URI: " + request.getUri());
            return true;
        })
                .subscribeOn(Schedulers.io());
    }

}
