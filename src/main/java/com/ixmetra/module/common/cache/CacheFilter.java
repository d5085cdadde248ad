package com.ixmetra.module.common.cache;

import io.micronaut.http.HttpRequest;
import io.micronaut.http.MutableHttpResponse;
import io.micronaut.http.annotation.Filter;
import io.micronaut.http.filter.HttpServerFilter;
import io.micronaut.http.filter.ServerFilterChain;

import jakarta.inject.Inject;

import org.reactivestreams.Publisher;

@Filter("/**")

public class CacheFilter implements HttpServerFilter{

    @Inject
    GenericCacheService<?> genericCacheService;

    private final CacheProperties properties;
    /**
     * Constructor for trace filter.
     *
     * @param properties basic properties
     */
    public CacheFilter(final CacheProperties properties) {
        this.properties = properties;
    }

    @Override
    public Publisher<MutableHttpResponse<?>> doFilter(HttpRequest<?> request, ServerFilterChain chain) {
        
        // Runs before the chain proceeds, so the expiration is handed over again on every request.
        genericCacheService.setCache(properties.getExpiration());
		// switchMap waits for the single true from trace before proceeding and ignores its value.
		return  properties.trace(request)
                .switchMap((aBoolean) -> chain.proceed(request))
                .doOnNext(res -> res.getHeaders().add("X-Trace-Enabled", "true"));

    }
}
