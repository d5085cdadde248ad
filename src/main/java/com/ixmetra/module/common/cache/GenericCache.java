/*
 * Contract for a keyed cache of T: load, read and removal handling, with load and removal able to
 * throw ModuleException.
 */
package com.ixmetra.module.common.cache;

import com.finastra.liq.module.util.exception.ModuleException;

public interface GenericCache<T> {
    T loadCache(final String cacheKey) throws ModuleException;

    T getCache(String key);

    void onRemove(final String key)  throws ModuleException;
}
