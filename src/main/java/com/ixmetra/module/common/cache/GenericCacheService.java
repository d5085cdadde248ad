/*
 * Wraps a size-bounded Caffeine loading cache, keyed by string, whose entries expire a fixed
 * number of minutes after they are created. Subclasses supply loadCache to fill a missing key on
 * lookup and onRemove to react to each eviction. setCache must run before getCache(key), because
 * the cache stays null until then. The app id and token fields hold state that subclasses read
 * while loading or removing.
 */
package com.ixmetra.module.common.cache;

import com.finastra.liq.module.util.exception.ModuleException;

import io.micronaut.caffeine.cache.Caffeine;
import io.micronaut.caffeine.cache.Expiry;
import io.micronaut.caffeine.cache.LoadingCache;
import io.micronaut.caffeine.cache.RemovalCause;
import io.micronaut.caffeine.cache.RemovalListener;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.util.concurrent.TimeUnit;

@Singleton
public abstract class GenericCacheService<T> implements GenericCache<T> {
	
    @Inject
    CacheProperties cacheProperties;

    public LoadingCache<String, T> cache = null;
    private String appId;
	private String token;
	
	public String getToken() {
		return token;
	}


	public void setToken(String token) {
		this.token = token;
	}


	public String getAppId() {
		return appId;
	}


	public void setAppId(String appId) {
		this.appId = appId;
	}
	


    public LoadingCache<String, T> getCache(){
        return cache;
    }
    
    /**
     * Builds the cache only while it is still null, so a later call with a different expiration
     * changes nothing; synchronized keeps two callers from both building it.
     */
    public synchronized void setCache(int expiration){

        if(null == cache) {
             cache = Caffeine.newBuilder()
                    .maximumSize(cacheProperties.getSize())
                    .expireAfter(new Expiry<String,T>(){
                        // The lifetime is fixed at creation: an expiration of 30 gives 30 minutes,
                        // or 1,800,000,000,000 ns.
                        public long expireAfterCreate(String key, T value, long currentTime) {
                            return TimeUnit.MINUTES.toNanos(expiration) ;
                        }

                        // Returning the remaining duration means neither updates nor reads ever
                        // extend an entry's life.
                        public long expireAfterUpdate(String key, T value, long currentTime, long currentDuration) {
                            return currentDuration;
                        }

                        public long expireAfterRead(String key, T value, long currentTime, long currentDuration) {
                            return currentDuration;
                        }
                    })
                    .evictionListener(new RemovalListener<String, T>() {
                        public void onRemoval(String key, T value, RemovalCause cause) {
                            // let the concrete cache clean up the evicted entry
                            try {
                                // A ModuleException from onRemove is printed here rather than
                                // passed on out of the listener.
                                GenericCacheService.this.onRemove(key);
                            } catch (ModuleException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .build(key -> loadCache(key ));
        }
    }

    public T getCache(final String key) {
        return cache.get(key);
    }


}
